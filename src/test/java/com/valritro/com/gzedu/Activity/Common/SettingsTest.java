/*
 * Runs the Me-tab screens against the test server with user "1" logged in. Feedback is checked on
 * both sides: the toast in the app and the rows in the server's "feedback" table. The settings
 * test raises the version in the server config to change the update-check answer. It then opens
 * the password and privacy rows and logs out. The about test inspects the intents its rows start.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.valritro.com.gzedu.Activity.MainNewActivity;
import com.valritro.com.gzedu.Activity.SimpleWebViewActivity;
import com.valritro.com.gzedu.Activity.TextViewActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import static com.valritro.com.gzedu.AppTestRunner.server;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me-tab screens: feedback, settings, about. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // Each test starts from a clean server state with user "1" logged in.
        server().reset();
        login("1");
    }

    @Test
    public void feedbackIsKeptByTheServer() {
        MainNewActivity main = mainTab(R.id.mine);
        click(main, R.id.feed_back);
        AdviseActivity advise = next(main, AdviseActivity.class);
        click(advise, R.id.bt_submit);
        // Empty advice is refused in the app, so the server's table stays empty.
        assertEquals("请输入建议或意见", toast());
        assertTrue(server().store.table("feedback").isEmpty());

        type(advise, R.id.advice, "希望增加更多课程");
        click(advise, R.id.bt_submit);
        assertEquals("保存成功", toast());
        assertTrue(advise.isFinishing());
        List<JsonObject> kept = server().store.table("feedback");
        assertEquals(1, kept.size());
        // The stored row carries the logged-in user's id and the typed text.
        assertEquals("1", kept.get(0).get("userid").getAsString());
        assertEquals("希望增加更多课程", kept.get(0).get("content").getAsString());
    }

    @Test
    public void settingsUpdateCheckLogOutAndRows() {
        MainNewActivity main = mainTab(R.id.mine);
        click(main, R.id.setting);
        SettingMoreActivity settings = next(main, SettingMoreActivity.class);
        assertEquals("设置", text(settings, R.id.title));
        click(settings, R.id.check);
        assertEquals("当前是最新版本", toast());
        // Raising the server's version to 2 changes the check's answer, which names the current
        // version 1 and the newest version 2.
        server().store.config.getAsJsonObject("version").addProperty("version", 2);
        click(settings, R.id.check);
        assertEquals("当前版本是1, 最新版本是2", toast());

        click(settings, R.id.md_pas);
        // Only the started intent is checked. The password screen is not opened.
        assertEquals(ResetpsdActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.ys);
        assertEquals("隐私声明", text(next(settings, TextViewActivity.class), R.id.title));

        click(settings, R.id.btn_logout);
        assertEquals("退出成功", toast());
        // Logging out empties the stored username.
        assertEquals("", stored("username"));
    }

    @Test
    public void aboutRowsOpenTheIntroductionAndShare() {
        // Built directly rather than reached through the Me tab.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", text(about, R.id.title));
        click(about, R.id.rl_introduce);
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("暑假计划介绍", page.getStringExtra("title"));
        // The introduction row opens the web page screen with a title and a URL extra.
        assertEquals("http://www.eduportal.example//edu/offline/default.html", page.getStringExtra("url"));

        click(about, R.id.rl_recommend);
        click(about, R.id.rl_aboutus);
        // These two rows start no activity and leave the screen open.
        assertNull(shadowOf(about).getNextStartedActivity());
        assertFalse(about.isFinishing());
    }
}
