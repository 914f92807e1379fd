// Server replacement for the app's back end: check-in targets (personal and paid group ones), their
// daily records and series, group joins, and the check-in posts (daka) with likes and complaints.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static stubserver.StubServer.CX;
import static stubserver.StubServer.V4;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.dec;
import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;

/**
 * Tables: checkins (status 1 personal, 2 group, -1 deleted; ext = JSON text with join, joinend,
 * start, min), waters (one per user and day), joins, daka (status -1 deleted), zans, complaints.
 */
class Checkins {
    private final Store st;

    Checkins(StubServer server) {
        st = server.store;
    }

    void routes(Map<String, StubServer.Handler> m) {
        m.put(V4 + "userCheckinInfo/addUserCheckInInfo", this::add);
        m.put(V4 + "userCheckinInfo/list", this::list);
        m.put(V4 + "userCheckinInfo/queryById", this::detail);
        m.put(V4 + "userCheckinInfo/updateUserCheckInInfo", this::checkIn);
        m.put(V4 + "userCheckinInfo/queryWaterlist", r -> ok(waters(r.s("id"), r.s("userid"))));
        m.put(V4 + "userCheckinInfo/delete", this::delete);
        m.put(V4 + "checkinJionRecord/queryStc", this::joinStats);
        m.put(V4 + "checkinJionRecord/addJoinMembers", this::join);
        m.put(V4 + "pay/check", this::payCheck);
        m.put(CX + "daka/getdakadetaillist", this::posts);
        m.put(CX + "daka/addTbdakadetail", this::addPost);
        m.put(CX + "daka/updatezancount", this::like);
        m.put(CX + "daka/updakadetailstatus", this::complainOrDelete);
    }

    private String add(StubServer.Req r) {
        if (st.user(r.s("userid")) == null) {
            return fail("请先登录");
        }
        if (r.s("title").isEmpty()) {
            return fail("请输入打卡标题");
        }
        JsonObject c = st.add("checkins", obj("userid", r.s("userid"), "title", r.s("title"),
                "subTitle", r.s("subTitle"), "color", r.s("color"), "logo", r.s("logo"), "targetcnt", r.i("targetcnt"),
                "status", r.s("status"), "score", r.i("score"), "price", r.i("price"),
                "ext", r.s("ext").isEmpty() ? "{}" : r.s("ext"), "createtime", Store.now()));
        return ok(target(c, r.s("userid")));
    }

    /** Personal targets (status 1) are the user's own; group ones (status 2) are everyone's to join. */
    private String list(StubServer.Req r) {
        List<JsonObject> rows = "1".equals(r.s("status"))
                ? st.all("checkins", "status", "1", "userid", r.s("userid")) : st.all("checkins", "status", r.s("status"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) {
            out.add(target(c, r.s("userid")));
        }
        return ok(out);
    }

    private JsonObject checkin(String id) {
        JsonObject c = st.find("checkins", "id", id);
        return c == null || "-1".equals(str(c, "status")) ? null : c;
    }

    /** The target with actualcount = the days this user has checked in on it. */
    private JsonObject target(JsonObject c, String userid) {
        JsonObject o = Store.pick(c, "id", "userid", "title", "subTitle", "color", "logo", "ext", "price", "targetcnt");
        o.addProperty("actualcount", days(str(c, "id"), userid).size());
        return o;
    }

    private String detail(StubServer.Req r) {
        JsonObject c = checkin(r.s("id"));
        return c == null ? fail("打卡不存在") : ok(target(c, r.s("userid")));
    }

    private TreeSet<String> days(String checkinId, String userid) {
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject w : st.all("waters", "checkinId", checkinId, "userid", userid)) {
            days.add(str(w, "lastTime"));
        }
        return days;
    }

    /** The value of key in the target's ext text as a padded "yyyy-MM-dd" day, or "". */
    private static String extDay(JsonObject c, String key) {
        try {
            JsonObject ext = JsonParser.parseString(str(c, "ext")).getAsJsonObject();
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(str(ext, key));
            return new SimpleDateFormat("yyyy-MM-dd").format(d);
        } catch (RuntimeException | ParseException e) {
            return "";
        }
    }

    /** Today's check-in with its mood; answers the new record with its counts and series. */
    private String checkIn(StubServer.Req r) {
        JsonObject c = checkin(r.s("id"));
        if (c == null) {
            return fail("打卡不存在");
        }
        String userid = r.s("userid");
        if ("2".equals(str(c, "status"))) {
            if (joined(str(c, "id"), userid) == null) {
                return fail("你还未报名该打卡");
            }
            if (Store.today().compareTo(extDay(c, "start")) < 0) {
                return fail("打卡还未开始");
            }
        } else if (!str(c, "userid").equals(userid)) {
            return fail("只能给自己的目标打卡");
        }
        TreeSet<String> days = days(str(c, "id"), userid);
        if (!days.add(Store.today())) {
            return fail("今天已经打过卡了");
        }
        int[] counts = series(days);
        JsonObject w = st.add("waters", obj("checkinId", str(c, "id"), "userid", userid, "mood", r.s("ext"),
                "modifyTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date()),
                "lastTime", Store.today(), "actalcnt", counts[0], "curseries", counts[1], "maxseries", counts[2]));
        return ok(water(w));
    }

    /** {count of days, series ending on the last day, longest series} of sorted "yyyy-MM-dd" days. */
    static int[] series(TreeSet<String> days) {
        int cur = 0, max = 0;
        LocalDate last = null;
        for (String d : days) {
            LocalDate day = LocalDate.parse(d);
            cur = last != null && last.plusDays(1).equals(day) ? cur + 1 : 1;
            max = Math.max(max, cur);
            last = day;
        }
        return new int[]{days.size(), cur, max};
    }

    private static JsonObject water(JsonObject w) {
        return Store.pick(w, "id", "modifyTime", "actalcnt", "curseries", "maxseries", "lastTime");
    }

    private List<JsonObject> waters(String checkinId, String userid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : st.all("waters", "checkinId", checkinId, "userid", userid)) {
            out.add(water(w));
        }
        return out;
    }

    private String delete(StubServer.Req r) {
        JsonObject c = checkin(r.s("id"));
        if (c == null) {
            return fail("打卡不存在");
        }
        if (!str(c, "userid").equals(r.s("userid"))) {
            return fail("只能删除自己的打卡");
        }
        c.addProperty("status", r.s("status"));
        return ok(null);
    }

    private JsonObject joined(String checkinId, String userid) {
        return st.find("joins", "checkinId", checkinId, "userid", userid);
    }

    /** joinstatus 1 when the user joined; online = members with no missed day since the start. */
    private String joinStats(StubServer.Req r) {
        JsonObject c = checkin(r.s("checkinId"));
        if (c == null) {
            return fail("打卡不存在");
        }
        List<JsonObject> members = st.all("joins", "checkinId", str(c, "id"));
        String start = extDay(c, "start");
        int online = 0;
        for (JsonObject m : members) {
            TreeSet<String> days = days(str(c, "id"), str(m, "userid"));
            boolean all = true;
            for (LocalDate d = start.isEmpty() ? LocalDate.now() : LocalDate.parse(start);
                 d.isBefore(LocalDate.now()); d = d.plusDays(1)) {
                all &= days.contains(d.toString());
            }
            online += all ? 1 : 0;
        }
        return ok(obj("joinstatus", joined(str(c, "id"), r.s("userid")) == null ? 0 : 1,
                "memberCount", members.size(), "onLineCount", online));
    }

    /** Joins a group target in its sign-up days; a paid one needs its fee paid first. */
    private String join(StubServer.Req r) {
        JsonObject c = checkin(r.s("checkinId"));
        if (c == null || !"2".equals(str(c, "status"))) {
            return fail("打卡不存在");
        }
        if (st.user(r.s("userid")) == null) {
            return fail("请先登录");
        }
        if (joined(str(c, "id"), r.s("userid")) != null) {
            return fail("你已经报名该打卡");
        }
        String today = Store.today();
        if (today.compareTo(extDay(c, "join")) < 0) {
            return fail("报名还未开始");
        }
        String joinEnd = extDay(c, "joinend");
        if (!joinEnd.isEmpty() && today.compareTo(joinEnd) > 0) {
            return fail("报名已经结束");
        }
        String orderid = "";
        if (num(c, "price") > 0) {
            for (JsonObject o : st.all("coinorders", "userid", r.s("userid"), "checkinId", str(c, "id"))) {
                orderid = Orders.isPaid(o) ? str(o, "orderid") : orderid;
            }
            if (orderid.isEmpty()) {
                return fail("请先支付报名费");
            }
        }
        addJoin(str(c, "id"), r.s("userid"), orderid);
        return ok(null);
    }

    /** After paying a group's fee: a paid fee order of this user and target joins them. */
    private String payCheck(StubServer.Req r) {
        JsonObject o = st.find("coinorders", "orderid", r.s("orderid"));
        if (o == null || !str(o, "userid").equals(r.s("userid")) || !str(o, "checkinId").equals(r.s("checkinId"))) {
            return fail("订单不存在");
        }
        if (!Orders.isPaid(o)) {
            return fail("订单未支付");
        }
        if (joined(r.s("checkinId"), r.s("userid")) == null) {
            addJoin(r.s("checkinId"), r.s("userid"), r.s("orderid"));
        }
        return ok(null);
    }

    private void addJoin(String checkinId, String userid, String orderid) {
        st.add("joins", obj("checkinId", checkinId, "userid", userid, "orderid", orderid, "createtime", Store.now()));
    }

    /** A channel's posts, ten a page: type "0" the most liked first, else the newest first. */
    private String posts(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : st.all("daka", "channelid", r.s("channelid"))) {
            if ("-1".equals(str(d, "status"))) {
                continue;
            }
            JsonObject o = Store.pick(d, "uuid", "userid", "content", "timestamp");
            Store.copy(o, st.user(str(d, "userid")), "nick", "headerimg", "grade");
            o.addProperty("zancount", String.valueOf(st.all("zans", "objectid", str(d, "uuid")).size()));
            o.addProperty("isZan", st.find("zans", "objectid", str(d, "uuid"), "userid", r.s("userid")) == null ? "" : "1");
            out.add(o);
        }
        out.sort((a, b) -> {
            int likes = "0".equals(r.s("type")) ? num(b, "zancount") - num(a, "zancount") : 0;
            return likes != 0 ? likes : dec(str(b, "timestamp")).compareTo(dec(str(a, "timestamp")));
        });
        return ok(Study.page(out, r));
    }

    /** A post in a channel; each gives its writer one check-in point. */
    private String addPost(StubServer.Req r) {
        JsonObject u = st.user(r.s("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        if (r.s("content").isEmpty()) {
            return fail("请输入内容");
        }
        st.add("daka", obj("uuid", Store.hex(32), "userid", r.s("userid"),
                "channelid", r.s("channelid"), "content", r.s("content"), "timestamp", String.valueOf(Store.seconds()),
                "status", "0"));
        u.addProperty("dakapoints", num(u, "dakapoints") + 1);
        return ok(null);
    }

    private String like(StubServer.Req r) {
        JsonObject d = st.find("daka", "uuid", r.s("objectid"));
        if (d == null) {
            return fail("内容不存在");
        }
        if (str(d, "userid").equals(r.s("userid"))) {
            return fail("不能点赞自己");
        }
        if (st.find("zans", "objectid", r.s("objectid"), "userid", r.s("userid")) != null) {
            return fail("你已经赞过了");
        }
        st.add("zans", obj("objectid", r.s("objectid"), "userid", r.s("userid")));
        return ok(null);
    }

    /** isChecked "-1" deletes the writer's own post; otherwise the user reports it. */
    private String complainOrDelete(StubServer.Req r) {
        JsonObject d = st.find("daka", "uuid", r.s("uuid"));
        if (d == null || "-1".equals(str(d, "status"))) {
            return fail("内容不存在");
        }
        if ("-1".equals(r.s("isChecked"))) {
            if (!str(d, "userid").equals(r.s("userid"))) {
                return fail("只能删除自己的内容");
            }
            d.addProperty("status", "-1");
        } else {
            st.add("complaints", obj("uuid", r.s("uuid"), "userid", r.s("userid"), "createtime", Store.now()));
        }
        return ok(null);
    }
}
