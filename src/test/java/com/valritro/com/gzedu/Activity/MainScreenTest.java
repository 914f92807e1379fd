/*
 * Drives the main screen against the stub server under the app test runner. It covers the four tab
 * labels, tab switching and the back-press toast. It also covers the update popup and its single
 * button, which goes from download to install, or from a failed download to a retry. Each update
 * test raises the server config's version to 2 before building the screen, and then reads the
 * popup from the application shadow's latest popup window.
 */
package com.valritro.com.gzedu.Activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Fragments.FocusFragmnet;
import com.valritro.com.gzedu.Fragments.MineNewFragment;
import com.valritro.com.gzedu.Fragments.ToStudyFragemnt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.Collections;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.main;
import static com.valritro.com.gzedu.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Each test starts from the server's initial store and config, so rows or config values
        // changed by an earlier test do not shape this one.
        server().reset();
    }

    /** The update tests change the server's version; the next test class may not reset it. */
    @After
    public void tearDown() {
        server().reset();
    }

    /**
     * Returns the fragment now placed in the R.id.content container, which the tab taps replace;
     * the tests use its type to tell which tab is showing.
     */
    private Fragment shown(MainNewActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Resolves a colour resource to its ARGB value, because TextView.getCurrentTextColor returns a
     * resolved colour, not a resource id.
     */
    private int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void fourTabsFocusFirstAndTapsSwitchFragmentIconAndColour() {
        MainNewActivity main = main();
        assertEquals("专注", ((TextView) main.findViewById(R.id.tv_home)).getText().toString());
        assertEquals("习惯打卡", ((TextView) main.findViewById(R.id.tv_daka)).getText().toString());
        assertEquals("暑假计划", ((TextView) main.findViewById(R.id.tv_study)).getText().toString());
        assertEquals("个人中心", ((TextView) main.findViewById(R.id.tv_mine)).getText().toString());
        assertTrue(shown(main) instanceof FocusFragmnet);

        // settle() runs after each tap so that the fragment swap has taken effect before shown()
        // reads the container.
        main.findViewById(R.id.studying).performClick();
        settle();
        assertTrue(shown(main) instanceof ToStudyFragemnt);
        // The selected tab's label turns black and the others gray. The icons are compared by the
        // drawable resource each background was created from, read through the Robolectric shadow.
        assertEquals(color(R.color.black), ((TextView) main.findViewById(R.id.tv_study)).getCurrentTextColor());
        assertEquals(color(R.color.gray_a1a9b3), ((TextView) main.findViewById(R.id.tv_home)).getCurrentTextColor());
        assertEquals(R.drawable.tab_video, shadowOf(main.findViewById(R.id.study).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.tab_home_default, shadowOf(main.findViewById(R.id.img_home).getBackground()).getCreatedFromResId());

        main.findViewById(R.id.mine).performClick();
        settle();
        assertTrue(shown(main) instanceof MineNewFragment);

        // The first back press does not leave the app; it only shows a toast asking for a second
        // press.
        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
    }

    /** The main screen as the launcher starts it with a newer version on the server: it shows the update popup. */
    private MainNewActivity newerVersion() {
        // The update download writes under external storage, so storage must report as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // SAVE_PATH was fixed when the class loaded, under an earlier test's storage
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(MainNewActivity.SAVE_PATH).getParent());
        // Version 2 in the server config is what the popup title "更新提示2" below carries.
        server().store.config.getAsJsonObject("version").addProperty("version", 2);
        // The activity manager shadow gets one running task whose top activity is MainNewActivity,
        // so any look at the foreground task finds the main screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainNewActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        return main();
    }

    @Test
    public void newerVersionShowsUpdatePopupDownloadsAndOffersInstall() {
        MainNewActivity main = newerVersion();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView button = (TextView) popup.getContentView().findViewById(R.id.button);
        assertEquals("更新提示2", ((TextView) popup.getContentView().findViewById(R.id.title)).getText().toString());
        button.performClick();
        // The download ends asynchronously, so the test polls until the title reads download
        // complete before it checks the button's new install label.
        waitFor(() -> "下载完成".contentEquals(((TextView) popup.getContentView().findViewById(R.id.title)).getText()));
        assertEquals("安   装", button.getText().toString());
        button.performClick();
        // The install tap starts an ACTION_VIEW intent with the APK MIME type, whose data URI has
        // the app's file provider authority.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.valritro.com.gzedu.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void failedUpdateDownloadOffersARetry() {
        // Pointing update_url at an apk the server lacks makes the download fail. It is set before
        // newerVersion() so the screen reads it when it starts.
        server().store.config.getAsJsonObject("version").addProperty("update_url", "static/apk/missing.apk");
        newerVersion();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView button = (TextView) popup.findViewById(R.id.button);
        button.performClick();
        waitFor(() -> "下载失败".contentEquals(((TextView) popup.findViewById(R.id.title)).getText()));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("重新下载", button.getText().toString());
        // The retry hides the button while the new attempt runs. It fails again on the same path
        // and shows the button once more.
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void sameVersionShowsNoPopup() {
        // With the config unchanged, no popup is created. The toast check fails only if a toast
        // was shown and it was the network-error text.
        main();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertFalse(ShadowToast.shownToastCount() > 0 && "当前网络开小差了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
