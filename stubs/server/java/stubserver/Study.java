// Server replacement for the app's back end: courses, lessons, teachers, banners, comments,
// collections, marks and playback credentials.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.CX;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.dec;
import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;

class Study {
    private final StubServer server;
    private final Store st;

    Study(StubServer server) {
        this.server = server;
        st = server.store;
    }

    void routes(Map<String, StubServer.Handler> m) {
        m.put(CX + "banner/querybanners", r -> ok(st.table("banners")));
        m.put(CX + "video/queryrecommendvideo", r -> ok(page(courses(st.all("courses", "recommend", "true")), r)));
        m.put(CX + "video/queryvideodlist", this::search);
        m.put(CX + "video/updatereadcount", this::readCount);
        m.put(CX + "video/queryvideomenu", this::menu);
        m.put(CX + "video/queryvideobyuser", r -> ok(courses(owned(r.s("userid")))));
        m.put(CX + "video/querycollectbyuser", r -> ok(courses(collected(r.s("userid"), "0", "courses"))));
        m.put(CX + "video/getshareImage", this::shareConfig);
        m.put(CX + "video/getSecurityToken", r -> token(r.s("data")));
        m.put(CX + "class/openclass", r -> token(""));
        m.put(CX + "teacherInfo/queryTeacherInfoById", this::teacher);
        m.put(CX + "commentinfo/querycommmetbyid", this::comments);
        m.put(CX + "commentinfo/savecommentinfo", this::addComment);
        m.put(CX + "commentinfo/updatecommmet", this::reply);
        m.put(CX + "collect/checkcollect", r -> collect(r) == null ? fail("未收藏") : ok(null));
        m.put(CX + "collect/createcollect", this::addCollect);
        m.put(CX + "collect/deletecollect", this::deleteCollect);
        m.put(CX + "collect/querycollect", r -> ok("1".equals(r.s("type"))
                ? collected(r.s("userid"), "1", "teachers") : courses(collected(r.s("userid"), "0", "courses"))));
        m.put(CX + "usermark/addmark", this::addMark);
    }

    /** Ten rows of the list, page by the 1-based "pageindex". */
    static <T> List<T> page(List<T> rows, StubServer.Req r) {
        int from = Math.max(r.i("pageindex"), 1) * 10 - 10;
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + 10, rows.size())));
    }

    /** Courses as the app reads them: the outline path as a full URL of this server. */
    private List<JsonObject> courses(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) {
            JsonObject o = c.deepCopy();
            o.addProperty("inducepath", server.url(str(c, "inducepath")));
            out.add(o);
        }
        return out;
    }

    /** The course list with the search screen's filters; absent or empty filters match all. */
    private String search(StubServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : st.table("courses")) {
            boolean match = true;
            for (String f : new String[]{"subject", "menuid", "grade", "city", "sex", "style", "sell"}) {
                match &= r.s(f).isEmpty() || r.s(f).equals(str(c, f));
            }
            match &= r.s("label").isEmpty() || ("#" + str(c, "label") + "#").contains("#" + r.s("label") + "#");
            match &= r.s("price").isEmpty() || r.s("price").equals(free(c) ? "0" : "1");
            if (r.s("teachage").contains("-")) {
                String[] range = r.s("teachage").split("-");
                int age = num(c, "teachage");
                match &= age >= dec(range[0]).intValue() && age <= dec(range[1]).intValue();
            }
            if (match) {
                rows.add(c);
            }
        }
        return ok(page(courses(rows), r));
    }

    static boolean free(JsonObject course) {
        return dec(str(course, "price")).signum() == 0;
    }

    private String readCount(StubServer.Req r) {
        JsonObject c = st.find("courses", "id", r.s("id"));
        if (c == null) {
            return fail("课程不存在");
        }
        c.addProperty("counts", r.i("readnum"));
        return ok(null);
    }

    /** The user's courses: those of paid video orders. */
    private List<JsonObject> owned(String userid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : st.all("videoorders", "userid", userid, "paystatus", "3")) {
            JsonObject c = st.find("courses", "id", str(o, "videoid"));
            if (c != null && !out.contains(c)) {
                out.add(c);
            }
        }
        return out;
    }

    static boolean owns(Store st, String userid, String videoid) {
        return st.find("videoorders", "userid", userid, "videoid", videoid, "paystatus", "3") != null;
    }

    /** The lessons in order; in a free or bought course every lesson is open ("1"), else "2" needs buying. */
    private String menu(StubServer.Req r) {
        JsonObject c = st.find("courses", "id", r.s("videoid"));
        if (c == null) {
            return fail("课程不存在");
        }
        boolean open = free(c) || owns(st, r.s("userid"), r.s("videoid"));
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonObject l : st.all("lessons", "videoid", r.s("videoid"))) {
            JsonObject o = Store.pick(l, "title", "isfreed", "videopath", "field");
            if (open) {
                o.addProperty("isfreed", "1");
            }
            lessons.add(o);
        }
        lessons.sort(Comparator.comparingInt(l -> num(l, "field")));
        return ok(lessons);
    }

    private String shareConfig(StubServer.Req r) {
        JsonObject c = st.find("courses", "id", r.s("videoid"));
        if (c == null) {
            return fail("课程不存在");
        }
        return ok(obj("shareimage", str(c, "shareimage"), "isFreed", str(c, "sharefree")));
    }

    /** Short-lived playback credentials (STS key id, secret, token) for a known video id. */
    private String token(String vid) {
        if (!vid.isEmpty() && st.find("lessons", "videopath", vid) == null) {
            return fail("视频不存在");
        }
        JsonObject t = obj("key", "STS." + Store.hex(16), "secret", Store.hex(32), "security", Store.hex(64));
        st.add("tokens", obj("vid", vid, "key", str(t, "key"), "createtime", Store.now()));
        return ok(t);
    }

    private String teacher(StubServer.Req r) {
        JsonObject t = st.find("teachers", "id", r.s("id"));
        return t == null ? fail("老师不存在") : ok(t);
    }

    /** A course's comments, newest first, with the writer's nick, grade and picture. */
    private String comments(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.all("comments", "objectid", r.s("objectid"))) {
            JsonObject o = Store.pick(c, "uuid", "rating", "timestamp", "content", "replay");
            Store.copy(o, st.user(str(c, "userid")), "nick", "grade", "headerimg");
            out.add(o);
        }
        out.sort((a, b) -> Long.compare(dec(str(b, "timestamp")).longValue(), dec(str(a, "timestamp")).longValue()));
        return ok(out);
    }

    private String addComment(StubServer.Req r) {
        if (st.find("courses", "id", r.s("objectid")) == null) {
            return fail("课程不存在");
        }
        if (st.user(r.s("userid")) == null) {
            return fail("请先登录");
        }
        if (r.s("content").isEmpty()) {
            return fail("请输入评价内容");
        }
        st.add("comments", obj("uuid", Store.hex(32), "objectid", r.s("objectid"),
                "userid", r.s("userid"), "rating", r.s("rating"), "tags", r.s("tags"), "content", r.s("content"),
                "timestamp", String.valueOf(Store.seconds()), "replay", ""));
        return ok(null);
    }

    private String reply(StubServer.Req r) {
        JsonObject c = st.find("comments", "uuid", r.s("uuid"));
        if (c == null) {
            return fail("评价不存在");
        }
        if (r.s("replay").isEmpty()) {
            return fail("请输入回复内容");
        }
        c.addProperty("replay", r.s("replay"));
        c.addProperty("replayuserid", r.s("userid"));
        return ok(null);
    }

    private JsonObject collect(StubServer.Req r) {
        return st.find("collects", "userid", r.s("userid"), "type", r.s("type"), "typeid", r.s("typeid"));
    }

    private String addCollect(StubServer.Req r) {
        if (st.user(r.s("userid")) == null) {
            return fail("请先登录");
        }
        if (collect(r) != null) {
            return fail("已经收藏过了");
        }
        st.add("collects", obj("userid", r.s("userid"), "type", r.s("type"), "typeid", r.s("typeid"),
                "createtime", Store.now()));
        return ok(null);
    }

    private String deleteCollect(StubServer.Req r) {
        JsonObject c = collect(r);
        if (c == null) {
            return fail("尚未收藏");
        }
        st.table("collects").remove(c);
        return ok(null);
    }

    /** The user's collected records of one type (0 course, 1 teacher) from the given table. */
    private List<JsonObject> collected(String userid, String type, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.all("collects", "userid", userid, "type", type)) {
            JsonObject o = st.find(table, "id", str(c, "typeid"));
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    private String addMark(StubServer.Req r) {
        if (st.user(r.s("userid")) == null) {
            return fail("请先登录");
        }
        if (r.s("content").isEmpty()) {
            return fail("请先标记内容");
        }
        st.add("marks", obj("objectid", r.s("objectid"), "userid", r.s("userid"), "content", r.s("content"),
                "createtime", Store.now()));
        return ok(null);
    }
}
