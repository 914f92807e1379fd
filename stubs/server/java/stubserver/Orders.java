// Server replacement for the app's back end: course orders, tutoring orders, coin (charge) orders,
// their Alipay/WeChat payment requests and states, coin payments and withdrawals.
package stubserver;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.CX;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.dec;
import static stubserver.Store.money;
import static stubserver.Store.obj;
import static stubserver.Store.str;

/**
 * Tables: videoorders (ids "V…", paystatus 1 waiting, 3 paid, 4 cancelled after two unpaid hours),
 * teacherorders ("T…", 1 waiting, 2 paid, 5 going on, -4 ended) and coinorders ("C…", 1 waiting,
 * 3 paid; a paid one adds coins unless it is a group check-in fee, whose describes is "O<id>U…").
 */
class Orders {
    private static final String[] TABLES = {"videoorders", "teacherorders", "coinorders"};
    private static final AtomicInteger SEQ = new AtomicInteger();
    private final StubServer server;
    private final Store st;

    Orders(StubServer server) {
        this.server = server;
        st = server.store;
    }

    void routes(Map<String, StubServer.Handler> m) {
        m.put(CX + "order/createvideoorder", this::createVideoOrder);
        m.put(CX + "videoorder/updateorderstatus", this::reprice);
        m.put(CX + "order/queryvideoorderbyuserid", this::videoOrders);
        m.put(CX + "aliorder/getorderstr", r -> alipay(r, "videoorders"));
        m.put(CX + "order/getorderstr", r -> alipay(r, "teacherorders"));
        m.put(CX + "coinorder/getorderstr", r -> alipay(r, "coinorders"));
        m.put(CX + "wxorder/createVideoOrder", r -> wxpay(r, "videoorders"));
        m.put(CX + "wxorder/createorder", r -> wxpay(r, "teacherorders"));
        m.put(CX + "wxorder/createChargeOrder", r -> wxpay(r, "coinorders"));
        m.put(CX + "order/queryVideoOrderPayStatus", r -> payStatus(r, "videoorders"));
        m.put(CX + "order/queryOrderPayStatus", r -> payStatus(r, "teacherorders"));
        m.put(CX + "coinorder/queryOrderPayStatus", r -> payStatus(r, "coinorders"));
        m.put(CX + "coinorder/createorder", this::createCoinOrder);
        m.put(CX + "coinpay/payvideo", r -> coinPay(r.s("orderid"), r.s("price"), r.s("userid")));
        m.put(CX + "api/inception/order_authorized/pay", this::authorizedPay);
        m.put(CX + "order/queryteacherorderbyteacherid", r -> teacherOrders("teacherid", r.s("teacherid")));
        m.put(CX + "order/queryteacherorderbyuserid", r -> teacherOrders("userid", r.s("userid")));
        m.put(CX + "order/updatePaystatus", this::setTeacherOrderStatus);
        m.put(CX + "order/cancelOrder", this::setTeacherOrderStatus);
        m.put(CX + "coins/newwithdraw", this::withdraw);
    }

    private static String newId(String prefix) {
        return prefix + System.currentTimeMillis() + String.format("%03d", SEQ.incrementAndGet() % 1000);
    }

    private JsonObject order(String table, String orderid) {
        JsonObject o = st.find(table, "orderid", orderid);
        if (o != null && table.equals("videoorders")) {
            expire(o);
        }
        return o;
    }

    /** A waiting course order is cancelled after two unpaid hours. */
    private static void expire(JsonObject videoOrder) {
        if ("1".equals(str(videoOrder, "paystatus"))
                && Store.seconds() - dec(str(videoOrder, "timestamp")).longValue() >= 2 * 60 * 60) {
            videoOrder.addProperty("paystatus", "4");
        }
    }

    static boolean isPaid(JsonObject o) {
        String s = str(o, "paystatus");
        return s.equals("3") || s.equals("2") || s.equals("5");
    }

    /** Marks a waiting order paid and gives what it bought; false when unknown or not waiting. */
    boolean paid(String orderid, String paytype) {
        for (String table : TABLES) {
            JsonObject o = order(table, orderid);
            if (o == null || !"1".equals(str(o, "paystatus"))) {
                continue;
            }
            o.addProperty("paystatus", table.equals("teacherorders") ? "2" : "3");
            o.addProperty("paytype", paytype);
            o.addProperty("paytime", Store.now());
            JsonObject u = st.user(str(o, "userid"));
            if (table.equals("coinorders") && str(o, "checkinId").isEmpty() && u != null) {
                BigDecimal coins = dec(str(o, "price")).multiply(st.config.get("coinsPerYuan").getAsBigDecimal());
                u.addProperty("coin", Store.num(u, "coin") + coins.intValue());
            }
            return true;
        }
        return false;
    }

    private String createVideoOrder(StubServer.Req r) {
        JsonObject c = st.find("courses", "id", r.s("videoid"));
        if (c == null) {
            return fail("课程不存在");
        }
        if (st.user(r.s("userid")) == null) {
            return fail("请先登录");
        }
        if (Study.owns(st, r.s("userid"), r.s("videoid"))) {
            return fail("你已经购买过该课程");
        }
        boolean share = "4".equals(r.s("paytype"));
        if (share && !"1".equals(str(c, "sharefree"))) {
            return fail("该课程不能分享免费");
        }
        if (!share && Study.free(c)) {
            return fail("本课程为免费课程");
        }
        String price = share ? "0" : money(dec(str(c, "price")));
        JsonObject o = st.add("videoorders", obj("orderid", newId("V"), "userid", r.s("userid"),
                "videoid", r.s("videoid"), "price", price, "baseprice", price, "paystatus", share ? "3" : "1",
                "paytype", share ? "4" : "", "createtime", Store.now(), "timestamp", String.valueOf(Store.seconds()),
                "isOnlineService", "", "invitecode", ""));
        return ok(Store.pick(o, "orderid", "price", "createtime", "videoid"));
    }

    /** Online service adds its price to the course price; an invite code must be a user's six-char code. */
    private String reprice(StubServer.Req r) {
        JsonObject o = order("videoorders", r.s("orderid"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!"1".equals(str(o, "paystatus"))) {
            return fail("订单不能修改");
        }
        String code = r.s("invidecode");
        if (!code.isEmpty() && (code.length() != 6 || st.find("users", "invitecode", code) == null)) {
            return fail("邀请码无效");
        }
        BigDecimal price = dec(str(o, "baseprice"));
        if ("1".equals(r.s("isOnlineService"))) {
            price = price.add(st.config.get("onlineServicePrice").getAsBigDecimal());
        }
        o.addProperty("price", money(price));
        o.addProperty("isOnlineService", r.s("isOnlineService"));
        o.addProperty("invitecode", code);
        return ok(Store.pick(o, "orderid", "price", "createtime", "videoid"));
    }

    private String videoOrders(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : st.all("videoorders", "userid", r.s("userid"))) {
            expire(o);
            JsonObject v = Store.pick(o, "orderid", "price", "createtime", "videoid", "paystatus", "timestamp");
            Store.copy(v, st.find("courses", "id", str(o, "videoid")), "course", "indexurl");
            out.add(0, v);
        }
        return ok(out);
    }

    /** Null when the order may be paid with the price given (yuan), else the refusal. */
    private String payable(JsonObject o, BigDecimal yuan) {
        if (o == null) {
            return fail("订单不存在");
        }
        if (isPaid(o)) {
            return fail("订单已支付");
        }
        if (!"1".equals(str(o, "paystatus"))) {
            return fail("订单已取消");
        }
        BigDecimal fen = dec(str(o, "price")).movePointRight(2).setScale(0, RoundingMode.DOWN);
        return fen.compareTo(yuan.movePointRight(2).setScale(0, RoundingMode.DOWN)) == 0 ? null : fail("订单金额不符");
    }

    /** The Alipay order string of the order (what PayTask.payV2 takes). */
    private String alipay(StubServer.Req r, String table) {
        JsonObject o = order(table, r.s("orderid"));
        String refusal = payable(o, dec(r.s("price")));
        if (refusal != null) {
            return refusal;
        }
        // Unlike Alipay's real app-pay order string, this one has no sign_type or biz_content,
        // puts out_trade_no, total_amount and subject as top-level parameters, and is signed with
        // the MD5 hex of its own text rather than an RSA2 merchant signature.
        String text = "app_id=" + str(st.config, "alipayAppId") + "&method=alipay.trade.app.pay&charset=utf-8"
                + "&out_trade_no=" + str(o, "orderid") + "&total_amount=" + dec(str(o, "price")).setScale(2, RoundingMode.HALF_UP)
                + "&subject=" + enc("订单" + str(o, "orderid"));
        return ok(text + "&sign=" + md5(text));
    }

    /** The WeChat prepay parameters of the order; price comes in fen. */
    private String wxpay(StubServer.Req r, String table) {
        JsonObject o = order(table, r.s("orderid"));
        String refusal = payable(o, dec(r.s("price")).movePointLeft(2));
        if (refusal != null) {
            return refusal;
        }
        // The prepayid is made here from the order id, unlike WeChat Pay, where the prepay id
        // comes back from its unified order call.
        JsonObject req = obj("appid", str(st.config, "wxAppId"), "partnerid", str(st.config, "wxPartnerId"),
                "prepayid", "wx" + str(o, "orderid"), "package", "Sign=WXPay",
                "noncestr", md5(str(o, "orderid") + System.nanoTime()).substring(0, 16),
                "timestamp", String.valueOf(Store.seconds()));
        // The sign is the uppercased MD5 of the JSON text of these fields, unlike WeChat Pay,
        // which signs the fields sorted as key=value pairs joined by & with the merchant API key
        // appended.
        req.addProperty("sign", md5(req.toString()).toUpperCase());
        o.addProperty("prepayid", str(req, "prepayid"));
        return ok(req);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** data "true" when the order is paid, "false" when not (yet). */
    private String payStatus(StubServer.Req r, String table) {
        JsonObject o = order(table, r.s("orderid"));
        return o == null ? fail("订单不存在") : ok(String.valueOf(isPaid(o)));
    }

    private String createCoinOrder(StubServer.Req r) {
        if (st.user(r.s("userid")) == null) {
            return fail("请先登录");
        }
        if (dec(r.s("price")).signum() <= 0) {
            return fail("金额不正确");
        }
        Matcher fee = Pattern.compile("^O(\\d+)U").matcher(r.s("describes"));
        JsonObject o = st.add("coinorders", obj("orderid", newId("C"), "userid", r.s("userid"),
                "price", money(dec(r.s("price"))), "describes", r.s("describes"),
                "checkinId", fee.find() ? fee.group(1) : "", "paystatus", "1", "createtime", Store.now()));
        return ok(Store.pick(o, "orderid", "price"));
    }

    /** Pays a course order with the user's coins (one coin a yuan, rounded up). */
    private String coinPay(String orderid, String price, String userid) {
        JsonObject o = order("videoorders", orderid);
        String refusal = payable(o, dec(price));
        if (refusal != null) {
            return refusal;
        }
        JsonObject u = st.user(userid);
        if (u == null || !str(o, "userid").equals(userid)) {
            return fail("订单不属于该用户");
        }
        int cost = dec(str(o, "price")).setScale(0, RoundingMode.UP).intValue();
        if (Store.num(u, "coin") < cost) {
            return fail("金币余额不足");
        }
        u.addProperty("coin", Store.num(u, "coin") - cost);
        st.add("coinlog", obj("userid", userid, "change", -cost, "orderid", orderid, "createtime", Store.now()));
        paid(orderid, "coin");
        return ok(null);
    }

    /** Coin ("gold") payment of an order by its owner. */
    private String authorizedPay(StubServer.Req r) {
        JsonObject o = order("videoorders", r.s("order_id"));
        if (o == null) {
            return fail("订单不存在");
        }
        return coinPay(str(o, "orderid"), str(o, "price"), str(o, "userid"));
    }

    /** Tutoring orders of a teacher or a student, with the teacher's nick. */
    private String teacherOrders(String field, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : st.all("teacherorders", field, id)) {
            JsonObject v = Store.pick(o, "orderid", "price", "style", "describes", "kbstart", "kbend", "kbmap",
                    "paystatus", "teacherid", "userid");
            Store.copy(v, st.user(str(o, "teacherid")), "nick");
            out.add(v);
        }
        return ok(out);
    }

    private String setTeacherOrderStatus(StubServer.Req r) {
        JsonObject o = st.find("teacherorders", "orderid", r.s("orderid"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!isPaid(o)) {
            return fail("订单未支付");
        }
        o.addProperty("paystatus", r.s("status"));
        return ok(null);
    }

    private String withdraw(StubServer.Req r) {
        JsonObject u = st.user(r.s("userid"));
        if (u == null) {
            return fail("用户不存在");
        }
        BigDecimal amount = dec(r.s("price"));
        if (amount.signum() <= 0) {
            return fail("请输入提现金额");
        }
        int cost = amount.setScale(0, RoundingMode.UP).intValue();
        if (cost > Store.num(u, "coin")) {
            return fail("可提现余额不足");
        }
        if (r.s("account").isEmpty() || r.s("name").isEmpty()) {
            return fail("请输入提现账户");
        }
        u.addProperty("coin", Store.num(u, "coin") - cost);
        st.add("withdraws", obj("userid", r.s("userid"), "type", r.s("type"), "account", r.s("account"),
                "name", r.s("name"), "price", money(amount), "status", "0", "createtime", Store.now()));
        st.add("coinlog", obj("userid", r.s("userid"), "change", -cost, "orderid", "", "createtime", Store.now()));
        return ok(null);
    }
}
