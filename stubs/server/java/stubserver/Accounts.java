// Server replacement for the app's back end: accounts (SMS codes, register, login, profiles),
// feedback, version, picture upload and SMS notices.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.StubServer.CX;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.obj;
import static stubserver.Store.str;

class Accounts {
    private final StubServer server;
    private final Store st;

    Accounts(StubServer server) {
        this.server = server;
        st = server.store;
    }

    void routes(Map<String, StubServer.Handler> m) {
        m.put(CX + "sms/getRegMes", this::sendCode);
        m.put(CX + "sms/register", this::register);
        m.put(CX + "sms/login", this::login);
        m.put(CX + "sms/vcodelogin", this::codeLogin);
        m.put(CX + "sms/updatepassword", this::resetPassword);
        m.put(CX + "sms/updateTel", this::resetTel);
        m.put(CX + "sms/sendmsg", this::notifyTeacher);
        m.put(CX + "userInfo/queryTeacherBaseInfoByUserId", r -> profile(r.s("userid"), "nick", "headerimg"));
        m.put(CX + "userInfo/queryUserInfoByUserId", r -> profile(r.s("userid"), DETAIL));
        m.put(CX + "userInfo/queryUserInfoById", r -> profile(r.s("userid"), DETAIL));
        m.put(CX + "userInfo/saveUserInfo", this::saveUser);
        m.put(CX + "feedback/saveFeedBack", this::feedback);
        m.put(CX + "version/getlast", this::version);
        m.put(CX + "uploadfile", this::upload);
    }

    private static final String[] DETAIL = {"id", "nick", "headerimg", "address", "name", "sex", "grade", "area"};

    /** The SMS sender: a six-digit code, written to the log with its phone number and kept. */
    private String sendCode(StubServer.Req r) {
        String tel = r.s("tel");
        if (!tel.matches("1\\d{10}")) {
            return fail("手机号码不正确");
        }
        String code = String.format("%06d", StubServer.RANDOM.nextInt(1000000));
        st.codes.put(tel, code);
        sms(tel, "验证码 " + code);
        return ok(null);
    }

    private void sms(String tel, String text) {
        st.sms.add(tel + ": " + text);
        System.out.println("[stubserver] SMS to " + tel + ": " + text);
    }

    /** True when code is the last one sent to tel; a code serves once. */
    private boolean takeCode(String tel, String code) {
        boolean good = !code.isEmpty() && code.equals(st.codes.get(tel));
        if (good) {
            st.codes.remove(tel);
        }
        return good;
    }

    private String register(StubServer.Req r) {
        String tel = r.s("tel");
        if (st.find("users", "tel", tel) != null) {
            return fail("该手机号已注册");
        }
        if (r.s("password").isEmpty()) {
            return fail("请输入密码");
        }
        if (!takeCode(tel, r.s("code"))) {
            return fail("验证码错误");
        }
        JsonObject u = st.add("users", obj("tel", tel, "password", r.s("password"), "role", r.s("role"),
                "nick", "", "headerimg", "", "address", "", "name", "", "sex", "", "grade", "", "area", "",
                "invitecode", inviteCode(), "invitedby", r.s("invitecode"), "coin", 0, "treecount", 0,
                "dakapoints", 0, "drawtimes", st.config.get("newUserDrawTimes").getAsInt()));
        u.addProperty("id", str(u, "id"));
        return ok(obj("usernm", str(u, "id")));
    }

    private String inviteCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        while (b.length() < 6) {
            b.append(chars.charAt(StubServer.RANDOM.nextInt(chars.length())));
        }
        return st.find("users", "invitecode", b.toString()) == null ? b.toString() : inviteCode();
    }

    private String login(StubServer.Req r) {
        JsonObject u = st.find("users", "tel", r.s("tel"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!str(u, "password").equals(r.s("password"))) {
            return fail("密码错误");
        }
        return ok(obj("usernm", str(u, "id"), "role", str(u, "role")));
    }

    private String codeLogin(StubServer.Req r) {
        JsonObject u = st.find("users", "tel", r.s("tel"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!takeCode(r.s("tel"), r.s("password"))) {
            return fail("验证码错误");
        }
        return ok(obj("usernm", str(u, "id"), "role", str(u, "role")));
    }

    private String resetPassword(StubServer.Req r) {
        JsonObject u = st.find("users", "tel", r.s("tel"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (r.s("password").isEmpty()) {
            return fail("请输入密码");
        }
        if (!takeCode(r.s("tel"), r.s("code"))) {
            return fail("验证码错误");
        }
        u.addProperty("password", r.s("password"));
        return ok(null);
    }

    private String resetTel(StubServer.Req r) {
        JsonObject u = st.user(r.s("usernm"));
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject other = st.find("users", "tel", r.s("tel"));
        if (other != null && other != u) {
            return fail("该手机号已被使用");
        }
        if (!takeCode(r.s("tel"), r.s("code"))) {
            return fail("验证码错误");
        }
        u.addProperty("tel", r.s("tel"));
        return ok(null);
    }

    /** After a paid order the teacher gets an SMS naming the student. */
    private String notifyTeacher(StubServer.Req r) {
        JsonObject t = st.user(r.s("teacherid"));
        if (t == null) {
            return fail("老师不存在");
        }
        sms(str(t, "tel"), "学员" + r.s("nick") + "已支付订单");
        return ok(null);
    }

    private String profile(String userid, String... fields) {
        JsonObject u = st.user(userid);
        return u == null ? fail("用户不存在") : ok(Store.pick(u, fields));
    }

    private String saveUser(StubServer.Req r) {
        JsonObject u = st.user(r.s("id"));
        if (u == null) {
            return fail("用户不存在");
        }
        for (String f : new String[]{"nick", "name", "sex", "grade", "area", "address", "headerimg"}) {
            u.addProperty(f, r.s(f));
        }
        return ok(null);
    }

    private String feedback(StubServer.Req r) {
        if (r.s("content").isEmpty()) {
            return fail("请输入内容");
        }
        st.add("feedback", obj("userid", r.s("userid"), "content", r.s("content"), "createtime", Store.now()));
        return ok(null);
    }

    /** The latest release (UpdateInfo), its download path as a full URL of this server. */
    private String version(StubServer.Req r) {
        JsonObject v = st.config.getAsJsonObject("version").deepCopy();
        v.addProperty("update_url", server.url(str(v, "update_url")));
        return ok(v);
    }

    /** Keeps the uploaded picture and answers its server path, served back by GET. */
    private String upload(StubServer.Req r) {
        if (r.file == null || r.file.length == 0) {
            return fail("请选择图片");
        }
        int dot = r.fileName.lastIndexOf('.');
        String path = "upload/" + st.nextId("uploads") + (dot >= 0 ? r.fileName.substring(dot) : ".jpg");
        st.add("uploads", obj("path", path, "name", r.fileName, "size", r.file.length));
        st.files.put(path, r.file);
        return ok(path);
    }
}
