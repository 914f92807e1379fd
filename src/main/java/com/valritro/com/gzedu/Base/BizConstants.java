package com.valritro.com.gzedu.Base;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server addresses of ApiConstant plus the app's fixed keys and code tables.
 */
public class BizConstants extends ApiConstant {

    /** Role codes as sent to and by the server (teacher, student). */
    public static final String ROLE_T = "T";
    public static final String ROLE_S = "S";

    /** Preference keys. */
    public static final String ROLE_KEY = "role";
    public static final String USER_NICK = "nick";
    public static final String USER_IMG = "headerimg";
    public static final String USER_ADDR = "address";

    /** Analytics app key and push secret: local placeholders, no real account. */
    public static final String UMNETAPPKEY = "local-umeng-appkey";
    public static final String UMNETPUSHSECERT = "local-umeng-pushsecret";
    /** WeChat app id: local placeholder, no real account. */
    public static final String WXPPID = "wxlocalplaceholder";

    /** Separator of the server's joined lists (a split regex). */
    public static final String SPILE = "#";

    /** Grade name to grade code, 1-12. */
    public static final Map<String, String> gradetmap = new HashMap<>();
    /** Grade code to grade name. */
    public static final Map<String, String> revgrademap = new HashMap<>();
    /** Subject names in picker order (events search_yw sx yy wl hx sw dl ls zz). */
    public static final List<String> subjectlist = Arrays.asList("语文", "数学", "英语", "物理", "化学", "生物", "地理", "历史", "政治");
    /** Subject name to subject id, 1-9 in subjectlist order. */
    public static final Map<String, String> subjectmap = new HashMap<>();
    /** Subject id to subject name. */
    public static final Map<String, String> revsubjectmap = new HashMap<>();
    /** Video type ids: 冲刺课, 专题课, 入门课. */
    public static final List<String> videotypelist = Arrays.asList("1", "2", "3");
    /** Month labels, position + 1 = month. */
    public static final String[] mouthlist = {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};

    static {
        String[] grades = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三", "高一", "高二", "高三"};
        for (int i = 0; i < grades.length; i++) {
            gradetmap.put(grades[i], String.valueOf(i + 1));
            revgrademap.put(String.valueOf(i + 1), grades[i]);
        }
        for (int i = 0; i < subjectlist.size(); i++) {
            subjectmap.put(subjectlist.get(i), String.valueOf(i + 1));
            revsubjectmap.put(String.valueOf(i + 1), subjectlist.get(i));
        }
    }
}
