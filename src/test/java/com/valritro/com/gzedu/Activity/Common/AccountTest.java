/*
 * Robolectric tests that drive the account screens through the Screens helpers against the test
 * server from AppTestRunner. setUp resets the server store and clears sticky events, so each test
 * starts logged out with the seeded users. The helpers open the login screen, log in with a
 * password, and fetch SMS codes from the server's log, so tests never hard-code a code. Assertions
 * check toasts, whether screens finish, the stored keys and the server's user rows.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.valritro.com.gzedu.Activity.MainNewActivity;
import com.valritro.com.gzedu.Activity.TextViewActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.Base.LoginEvent;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.Screens.app;
import static com.valritro.com.gzedu.Screens.click;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.mainTab;
import static com.valritro.com.gzedu.Screens.next;
import static com.valritro.com.gzedu.Screens.stored;
import static com.valritro.com.gzedu.Screens.text;
import static com.valritro.com.gzedu.Screens.toast;
import static com.valritro.com.gzedu.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account screens: register, logins, profiles, reset password, change phone, log out, agreement. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Restores the seeded store, so a registration, password change or phone change in one
        // test cannot leak into the next.
        server().reset();
        // The login tests check for a sticky LoginEvent, so one left over from an earlier test
        // would make them pass wrongly.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** A screen that needs a login asks LoginUtil, which opens the login screen. */
    static LoginActivity loginScreen() {
        LoginUtil.checkLogin(app(), null);
        // With no user stored, checkLogin starts LoginActivity. The test reads that intent from
        // the shadow application and builds the activity from it; setup() runs create, start and
        // resume.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static void passwordLogin(LoginActivity login, String tel, String password) {
        // The screen opens on the SMS form, so login_psw must be clicked before the password
        // fields are filled.
        click(login, R.id.login_psw);
        type(login, R.id.et_phone_num, tel);
        type(login, R.id.et_verifi_code, password);
        click(login, R.id.bt_login);
    }

    /** Types tel and asks for a code; answers the code the server's SMS sender logged. */
    static String requestCode(Activity a, int telId, int buttonId, String tel) {
        type(a, telId, tel);
        click(a, buttonId);
        assertEquals("验证码已发送到手机", toast());
        // The code is read from what the server's SMS sender logged, so it matches whatever the
        // server generated.
        return server().lastCode(tel);
    }

    @Test
    public void registerKeepsTheUserWhoCanThenLogIn() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_psw);
        click(login, R.id.bt_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        String code = requestCode(reg, R.id.et_phone_num, R.id.tv_get_validcode, "13512345678");
        type(reg, R.id.et_verifi_code, code);
        type(reg, R.id.et_pas_code, "abc123");
        type(reg, R.id.et_invite_code, "XM2024");
        assertEquals("我是老师", text(reg, R.id.checkbox));
        ((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
        click(reg, R.id.bt_register);

        assertEquals("注册成功!", toast());
        assertTrue(reg.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        JsonObject user = server().userByTel("13512345678");
        assertEquals("abc123", user.get("password").getAsString());
        assertEquals("T", user.get("role").getAsString());
        assertEquals("XM2024", user.get("invitedby").getAsString());
        // Registration alone stores the new user's id as "username", before any login.
        assertEquals(user.get("id").getAsString(), stored("username"));

        // The same login screen stays open under the register screen and is reused here.
        passwordLogin(login, "13512345678", "abc123");
        assertTrue(login.isFinishing());
        assertEquals("T", stored("role"));
    }

    @Test
    public void passwordLoginStoresUserAndRolePostsLoginEventAndCloses() {
        LoginActivity login = loginScreen();
        // Seeded student with id 1.
        passwordLogin(login, "13800000001", "123456");

        assertEquals("1", stored("username"));
        assertEquals("S", stored("role"));
        // the student profile: nick, avatar and address
        assertEquals("小明同学", stored("nick"));
        assertEquals("static/img/avatar1.png", stored("headerimg"));
        assertEquals("北京市海淀区中关村大街1号", stored("address"));
        assertNotNull(EventBus.getDefault().getStickyEvent(LoginEvent.class));
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsLoginWithTheCodeTheServerSent() {
        LoginActivity login = loginScreen();
        // the screen opens on the SMS form, the mode its login button starts in
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_sms).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_pwd).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.bt_register).getVisibility());
        String code = requestCode(login, R.id.et_phone_num_new, R.id.tv_get_validcode_new, "13600000004");
        // Each SMS log entry is "<tel>: " followed by the message, which ends with the code.
        assertTrue(server().store.sms.get(0).startsWith("13600000004: ") && server().store.sms.get(0).endsWith(code));
        // After a code is sent, the send button stops being clickable.
        assertFalse(login.findViewById(R.id.tv_get_validcode_new).isClickable());
        type(login, R.id.et_verifi_code_new, code);
        click(login, R.id.bt_login);

        assertEquals("4", stored("username"));
        assertEquals("小红", stored("nick"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void teacherLoginFetchesTheTeacherProfile() {
        LoginActivity login = loginScreen();
        passwordLogin(login, "13900000002", "teach123");

        assertEquals("2", stored("username"));
        assertEquals("T", stored("role"));
        assertEquals("李老师", stored("nick"));
        assertEquals("static/img/avatar2.png", stored("headerimg"));
        // The teacher profile has no address, which is stored as an empty string.
        assertEquals("", stored("address"));
        assertNotNull(EventBus.getDefault().getStickyEvent(LoginEvent.class));
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        LoginActivity login = loginScreen();
        assertEquals("忘记密码", text(login, R.id.title_right));
        click(login, R.id.title_right);
        ResetpsdActivity reset = next(login, ResetpsdActivity.class);
        String code = requestCode(reset, R.id.et_phone_num, R.id.tv_get_validcode, "13800000001");
        type(reset, R.id.et_verifi_code, code);
        type(reset, R.id.et_pas_code, "newpas1");
        click(reset, R.id.bt_register);

        assertEquals("重置成功!", toast());
        assertTrue(reset.isFinishing());
        assertEquals("newpas1", server().userByTel("13800000001").get("password").getAsString());

        // The old password is now refused with the server's "密码错误", and "username" stays empty.
        passwordLogin(login, "13800000001", "123456");
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        assertEquals("", stored("username"));
        passwordLogin(login, "13800000001", "newpas1");
        assertTrue(login.isFinishing());
    }

    @Test
    public void changePhoneMovesTheAccountToTheNewNumber() {
        // Logs in user 1 directly, without going through the login screens.
        login("1");
        MainNewActivity main = mainTab(R.id.mine);
        click(main, R.id.setting);
        SettingMoreActivity settings = next(main, SettingMoreActivity.class);
        click(settings, R.id.md_tel);
        ResettelActivity tel = next(settings, ResettelActivity.class);
        String code = requestCode(tel, R.id.et_phone_num, R.id.tv_get_validcode, "13511112222");
        type(tel, R.id.et_verifi_code, code);
        click(tel, R.id.bt_register);

        assertEquals("重置成功!", toast());
        assertTrue(tel.isFinishing());
        // The account keeps id 1 under the new number, and the old number no longer finds any
        // user.
        assertEquals("1", server().userByTel("13511112222").get("id").getAsString());
        assertNull(server().userByTel("13800000001"));
    }

    @Test
    public void logOutFromTheMeTabForgetsTheUser() {
        LoginActivity login = loginScreen();
        passwordLogin(login, "13800000001", "123456");
        MainNewActivity main = mainTab(R.id.mine);
        assertEquals("小明同学", text(main, R.id.tv_nick));
        click(main, R.id.login_out);

        assertEquals("退出成功", toast());
        assertEquals("点击登录", text(main, R.id.tv_nick));
        for (String key : new String[]{"username", "role", "nick", "headerimg", "address"}) {
            // The key doubles as the assertion message, so a failure names the key that was not
            // cleared.
            assertEquals(key, "", stored(key));
        }
        assertFalse(LoginUtil.isLogin(app()));
    }

    @Test
    public void agreementLinkShowsTitleAndText() {
        LoginActivity login = loginScreen();
        click(login, R.id.protrol);
        TextViewActivity agreement = next(login, TextViewActivity.class);

        assertEquals("用户注册协议", text(agreement, R.id.title));
        assertTrue(text(agreement, R.id.tv_content).startsWith("暑假计划隐私权保护声明是本网站保护用户个人隐私的承诺"));
    }

    @Test
    public void inputChecksShowTheirMessageAndSendNothing() {
        LoginActivity login = loginScreen();
        // Checks run in order: empty phone, then a short number (7 digits gives "少4位", since 11 -
        // 7 = 4), then an 11-digit number the screen rejects.
        click(login, R.id.tv_get_validcode_new);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_phone_num_new, "1380000");
        click(login, R.id.tv_get_validcode_new);
        assertEquals("手机号码少4位", toast());
        type(login, R.id.et_phone_num_new, "12345678901");
        click(login, R.id.tv_get_validcode_new);
        assertEquals("请输入正确的手机号", toast());
        // Still on the SMS form: a phone with no code is stopped by the missing-code check.
        click(login, R.id.bt_login);
        assertEquals("请输入验证码", toast());
        // passwordLogin switches to the password form, and an empty password gets its own message.
        passwordLogin(login, "13800000001", "");
        assertEquals("请输入密码", toast());

        // bt_register is clicked after passwordLogin switched the screen to the password form.
        click(login, R.id.bt_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.et_phone_num, "13512345678");
        // "abc" is 3 characters, below the 6 to 12 range. The password rule is checked before the
        // missing code.
        type(reg, R.id.et_pas_code, "abc");
        click(reg, R.id.bt_register);
        assertEquals("请输入6至12位数字或者字母", toast());
        type(reg, R.id.et_pas_code, "abc123");
        click(reg, R.id.bt_register);
        assertEquals("请输入验证码", toast());

        // Every refusal above happened in the app: no SMS went out and no user was created.
        assertTrue(server().store.sms.isEmpty());
        assertNull(server().userByTel("13512345678"));
        assertFalse(login.isFinishing() || reg.isFinishing());
        assertEquals("", stored("username"));
    }

    @Test
    public void wrongCodesAreRefusedWithTheServersMessage() {
        LoginActivity login = loginScreen();
        requestCode(login, R.id.et_phone_num_new, R.id.tv_get_validcode_new, "13600000004");
        // Picks whichever of "000000" and "111111" differs from the sent code, so the typed code
        // is always wrong.
        type(login, R.id.et_verifi_code_new, "000000".equals(server().lastCode("13600000004")) ? "111111" : "000000");
        click(login, R.id.bt_login);
        assertEquals("验证码错误", toast());
        assertFalse(login.isFinishing());
        assertEquals("", stored("username"));

        click(login, R.id.login_psw);
        click(login, R.id.bt_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.et_phone_num, "13800000001");
        // No code was requested for this number, yet the server's answer is the already-registered
        // message.
        type(reg, R.id.et_verifi_code, "123456");
        type(reg, R.id.et_pas_code, "abc123");
        click(reg, R.id.bt_register);
        assertEquals("该手机号已注册", toast());
        assertFalse(reg.isFinishing());
        // The users table still holds only the 4 seeded rows.
        assertEquals(4, server().store.table("users").size());
    }
}
