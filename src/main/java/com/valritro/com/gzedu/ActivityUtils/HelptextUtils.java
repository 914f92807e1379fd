package com.valritro.com.gzedu.ActivityUtils;

import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.util.Util;

import java.util.Date;

public class HelptextUtils {

    /**
     * Grade name(s) of a grade code, or of BizConstants.SPILE-joined codes (names joined by "、").
     * Unknown codes give "".
     */
    public static String getGrage(String gradeCode) {
        StringBuilder sb = new StringBuilder();
        for (String code : gradeCode.split(BizConstants.SPILE)) {
            String name = BizConstants.revgrademap.get(code);
            if (name != null) {
                sb.append(sb.length() == 0 ? "" : "、").append(name);
            }
        }
        return sb.toString();
    }

    public static String getCurrentYear() {
        return Util.formatDate(new Date(), "yyyy");
    }
}
