// Server replacement for the app's back end: focus trees, points, the trees-for-goods shop and the
// lucky-draw wheel.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.CX;
import static stubserver.StubServer.V4;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;

/** A user's balances live on the user record: coin, treecount, dakapoints, drawtimes. */
class Focus {
    private final StubServer server;
    private final Store st;

    Focus(StubServer server) {
        this.server = server;
        st = server.store;
    }

    void routes(Map<String, StubServer.Handler> m) {
        m.put(V4 + "system/getTime", r -> ok(st.config.get("focusTimes")));
        m.put(V4 + "userFocusTree/addtree", this::addTree);
        m.put(V4 + "userFocusTree/list", this::trees);
        m.put(V4 + "tbUserPoints/queryByUserId", r -> points(r.s("userid")));
        m.put(V4 + "tbUserPoints/exchange", this::exchange);
        m.put(CX + "goods/getGoodsList", r -> ok(Study.page(goods(), r)));
        m.put(CX + "draw/queryTbDrawTimes", this::drawTimes);
        m.put(CX + "draw/updateTbDrawTimes", this::draw);
        m.put(CX + "draw/addTbDrawTimes", this::addDrawTimes);
        m.put(CX + "draw/queryTbDrawRecord", this::drawRecords);
    }

    private String points(String userid) {
        JsonObject u = st.user(userid);
        return u == null ? fail("用户不存在") : ok(obj("userid", userid, "coin", num(u, "coin"),
                "treecount", num(u, "treecount"), "dakapoints", num(u, "dakapoints")));
    }

    /** A focus session; a finished one (status 1) grows a tree for the user, a given-up one is kept as failed. */
    private String addTree(StubServer.Req r) {
        JsonObject u = st.user(r.s("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        if (!r.s("tree").matches("\\d+-[12]")) {
            return fail("请选择树木");
        }
        st.add("trees", obj("userid", r.s("userid"), "tree", r.s("tree"), "focusTime", r.i("focusTime"),
                "label", r.s("label"), "status", r.s("status"), "startTime", r.s("startTime"),
                "endTime", r.s("endTime")));
        if (!"1".equals(r.s("status"))) {
            return fail("专注失败，小树苗枯萎了");
        }
        u.addProperty("treecount", num(u, "treecount") + 1);
        return ok(null);
    }

    /** The goods as the app reads them: the detail pictures as full URLs of this server. */
    private List<JsonObject> goods() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : st.table("goods")) {
            JsonObject o = g.deepCopy();
            List<String> urls = new ArrayList<>();
            for (String path : str(g, "descurl").split("##")) {
                urls.add(server.url(path));
            }
            o.addProperty("descurl", String.join("##", urls));
            out.add(o);
        }
        return out;
    }

    /** The user's grown trees counted per "id-variant" key. */
    private String trees(StubServer.Req r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject t : st.all("trees", "userid", r.s("userid"), "status", "1")) {
            counts.merge(str(t, "tree"), 1, Integer::sum);
        }
        return ok(counts);
    }

    /** Spends trees on goods: the goods' price in trees, one piece of its stock. */
    private String exchange(StubServer.Req r) {
        JsonObject u = st.user(r.s("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        JsonObject g = st.find("goods", "uuid", r.s("goodsId"));
        if (g == null) {
            return fail("商品不存在");
        }
        if (num(g, "stock") <= 0) {
            return fail("商品库存不足");
        }
        int cost = num(g, "price");
        if (num(u, "treecount") < cost) {
            return fail("你的树木不够");
        }
        u.addProperty("treecount", num(u, "treecount") - cost);
        g.addProperty("stock", num(g, "stock") - 1);
        st.add("exchanges", obj("userid", r.s("userid"), "goodsId", r.s("goodsId"), "trees", cost,
                "address", str(u, "address"), "createtime", Store.now()));
        return ok(null);
    }

    private String drawTimes(StubServer.Req r) {
        JsonObject u = st.user(r.s("userid"));
        return u == null ? fail("请先登录") : ok(obj("times", String.valueOf(num(u, "drawtimes"))));
    }

    /** Spends one chance and draws a seeded prize by weight; answers its wheel position. */
    private String draw(StubServer.Req r) {
        JsonObject u = st.user(r.s("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        if (num(u, "drawtimes") <= 0) {
            return fail("没有抽奖机会了");
        }
        int total = 0;
        for (JsonObject p : st.table("prizes")) {
            total += num(p, "weight");
        }
        int pick = StubServer.RANDOM.nextInt(total);
        JsonObject prize = null;
        for (JsonObject p : st.table("prizes")) {
            pick -= num(p, "weight");
            if (prize == null && pick < 0) {
                prize = p;
            }
        }
        u.addProperty("drawtimes", num(u, "drawtimes") - 1);
        st.add("drawrecords", obj("userid", r.s("userid"), "tel", str(u, "tel"), "timestramp", Store.now(),
                "result", str(prize, "result"), "position", str(prize, "position"), "name", str(prize, "name")));
        return ok(obj("result", str(prize, "position")));
    }

    /** Three more chances for a friend's phone number; each number counts once. */
    private String addDrawTimes(StubServer.Req r) {
        JsonObject u = st.user(r.s("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        if (!r.s("tel").matches("1\\d{10}")) {
            return fail("请输合法手机号");
        }
        if (st.find("drawphones", "tel", r.s("tel")) != null || st.find("users", "tel", r.s("tel")) == u) {
            return fail("该手机号已经使用过");
        }
        st.add("drawphones", obj("tel", r.s("tel"), "userid", r.s("userid"), "createtime", Store.now()));
        u.addProperty("drawtimes", num(u, "drawtimes") + st.config.get("drawTimesPerPhone").getAsInt());
        return ok(null);
    }

    private String drawRecords(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : st.table("drawrecords")) {
            out.add(0, Store.pick(d, "tel", "timestramp", "result"));
        }
        return ok(out);
    }
}
