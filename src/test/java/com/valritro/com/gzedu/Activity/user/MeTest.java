/*
 * Tests the me tab and the profile screens against the stub server. It covers the stored user and
 * points on the tab, the rows that open other screens, logging out, editing and saving the
 * profile, and replacing the avatar by picking and uploading a picture. tap() clicks a tab view,
 * settles and returns the intent it started, while its PopupWindow overload taps inside the latest
 * popup. avatarScreen() and pickFromAlbum() carry a test from the profile to the upload screen
 * with a picture already chosen. The store and EventBus sticky events are cleared before each
 * test.
 */
package com.valritro.com.gzedu.Activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valritro.com.gzedu.Activity.Common.AdviseActivity;
import com.valritro.com.gzedu.Activity.Common.GetCityActivity;
import com.valritro.com.gzedu.Activity.Common.LoginActivity;
import com.valritro.com.gzedu.Activity.Common.SettingMoreActivity;
import com.valritro.com.gzedu.Activity.Common.UploadHeaderNewActivity;
import com.valritro.com.gzedu.Activity.Draw.DrawActivity;
import com.valritro.com.gzedu.Activity.MainNewActivity;
import com.valritro.com.gzedu.Activity.video.MyVideoAcivity;
import com.valritro.com.gzedu.Activity.video.MyVideoOrderAcivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.BeanInfo.TbDrawTimes;
import com.valritro.com.gzedu.BeanInfo.UserPoints;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.SharedUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.mainTab;
import static com.valritro.com.gzedu.Screens.open;
import static com.valritro.com.gzedu.Screens.text;
import static com.valritro.com.gzedu.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MeTest {

    @Before
    public void setUp() {
        server().reset();
        // Sticky events stay on the default EventBus between tests, so they are removed to keep
        // one test's posts from reaching the next test's screens.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** What the login screen stores for user 1. */
    private static void loginUser1() {
        login("1");
        // The avatar path names a picture the server holds, which the tab and profile load into a
        // bitmap.
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "nick", "小明同学");
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "headerimg", "static/img/avatar1.png");
    }

    private Intent tap(MainNewActivity main, int id) {
        main.findViewById(id).performClick();
        settle();
        // getNextStartedActivity removes the intent it returns, so successive calls yield each
        // started screen in turn.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void meTabShowsStoredUserAndPointsAndRowsOpenTheirScreens() {
        loginUser1();
        MainNewActivity main = mainTab(R.id.mine);
        // The label, tree count and coupon count are filled from the server's data for user 1.
        assertEquals("小明同学", text(main, R.id.tv_nick));
        assertEquals("100001(使用说明)", text(main, R.id.verfiy_lable));
        assertEquals("12", text(main, R.id.my_tree));
        assertEquals("5", text(main, R.id.coupon));
        ImageView avatar = (ImageView) main.findViewById(R.id.img_header);
        // The avatar loads asynchronously, so until() polls for a bitmap.
        until(() -> avatar.getDrawable() instanceof BitmapDrawable);

        // Drops intents started while the tab was set up, so the first tap below gets its own
        // intent back.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(UserBaseinfoActivity.class.getName(), tap(main, R.id.authe).getComponent().getClassName());
        Intent vouchers = tap(main, R.id.flower);
        assertEquals(MyVouchorActiviity.class.getName(), vouchers.getComponent().getClassName());
        // The coins row passes the user's points, with 300 coins, to the balance screen.
        assertEquals(Integer.valueOf(300), ((UserPoints) vouchers.getSerializableExtra("data")).getCoin());
        assertEquals(MyVideoOrderAcivity.class.getName(), tap(main, R.id.fl_order).getComponent().getClassName());
        // The course row passes "1" as its data; the collection row opens MyVideoAcivity with no
        // data.
        assertEquals("1", tap(main, R.id.my_course).getStringExtra("data"));
        Intent collect = tap(main, R.id.my_house);
        assertEquals(MyVideoAcivity.class.getName(), collect.getComponent().getClassName());
        assertNull(collect.getStringExtra("data"));
        assertEquals(AdviseActivity.class.getName(), tap(main, R.id.feed_back).getComponent().getClassName());
        assertEquals(SettingMoreActivity.class.getName(), tap(main, R.id.setting).getComponent().getClassName());
        Intent draw = tap(main, R.id.draw);
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        // The draw row passes a TbDrawTimes whose times is the string "3".
        assertEquals("3", ((TbDrawTimes) draw.getSerializableExtra("data")).getTimes());

        // After logging out, the nick shows the login prompt and the profile row leads to the
        // login screen instead.
        tap(main, R.id.login_out);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("点击登录", text(main, R.id.tv_nick));
        assertEquals(LoginActivity.class.getName(), tap(main, R.id.authe).getComponent().getClassName());
    }

    private static UserBaseinfoActivity profile() {
        // Builds the profile screen with no extra; it shows the user who is logged in at that
        // point.
        return open(UserBaseinfoActivity.class, null);
    }

    private static PopupWindow popup() {
        // Robolectric records the most recently shown popup window, which is how the sex and grade
        // choosers are reached.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void tap(PopupWindow w, int id) {
        w.getContentView().findViewById(id).performClick();
        // Settles after the tap so any request or result it triggers is handled before the test
        // goes on.
        settle();
    }

    @Test
    public void editSexGradeAndCityThenSave() {
        loginUser1();
        UserBaseinfoActivity a = profile();
        // The fields start from user 1's stored profile.
        assertEquals("王小明", text(a, R.id.tv_name));
        assertEquals("小明同学", text(a, R.id.tv_nick));
        assertEquals("男", text(a, R.id.tv_sex));
        assertEquals("初一", text(a, R.id.tv_grade));
        assertEquals("北京", text(a, R.id.tv_city2));

        a.findViewById(R.id.lin_sex).performClick();
        // The second sex option is saved as "famle" and the tenth grade button as "10", as the
        // server checks after saving show.
        tap(popup(), R.id.ll_but2);
        a.findViewById(R.id.lin_grade).performClick();
        tap(popup(), R.id.rb_garde10);
        a.findViewById(R.id.lin_getcity).performClick();
        // The city picker is started for a result, and receiveResult hands back "深圳市" as if it had
        // been picked there.
        Intent city = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(GetCityActivity.class.getName(), city.getComponent().getClassName());
        shadowOf(a).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("city", "深圳市"));
        ((EditText) a.findViewById(R.id.tv_nick)).setText("明明");
        // One save sends the edited nick, sex, grade and city together, then finishes the screen
        // and updates the locally stored nick.
        a.findViewById(R.id.right_submit).performClick();
        settle();

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals("明明", SharedUtil.getString(a, "nick"));
        com.google.gson.JsonObject u = server().store.user("1");
        assertEquals("明明", u.get("nick").getAsString());
        assertEquals("famle", u.get("sex").getAsString());
        assertEquals("10", u.get("grade").getAsString());
        assertEquals("深圳市", u.get("area").getAsString());
    }

    @Test
    public void profileChecksThenFieldsSavedAreReadBack() {
        // User 2 starts as female, and the save must keep that.
        login("2");
        UserBaseinfoActivity a = profile();
        assertEquals("女", text(a, R.id.tv_sex));
        EditText name = (EditText) a.findViewById(R.id.tv_name);
        EditText nick = (EditText) a.findViewById(R.id.tv_nick);
        // A name of only a space counts as empty.
        name.setText(" ");
        a.findViewById(R.id.right_submit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // A seven-character name is over the name limit; the nick set below has 21 characters, one
        // over its limit of 20.
        name.setText("欧阳一二三四五");
        a.findViewById(R.id.right_submit).performClick();
        assertEquals("请输入小于6位的姓名", ShadowToast.getTextOfLatestToast());
        name.setText("李华华");
        nick.setText("一二三四五六七八九十一二三四五六七八九十一");
        a.findViewById(R.id.right_submit).performClick();
        assertEquals("请输入小于20位的昵称", ShadowToast.getTextOfLatestToast());
        nick.setText("李老师2");
        a.findViewById(R.id.lin_grade).performClick();
        // The third grade button reads back as 三年级.
        tap(popup(), R.id.rb_garde3);
        ((EditText) a.findViewById(R.id.ed_address)).setText("北京市西城区2号");
        a.findViewById(R.id.right_submit).performClick();
        settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // A fresh profile screen reloads the data, so these checks prove what was saved rather
        // than what was typed.
        UserBaseinfoActivity again = profile();
        assertEquals("李华华", text(again, R.id.tv_name));
        assertEquals("李老师2", text(again, R.id.tv_nick));
        assertEquals("女", text(again, R.id.tv_sex));
        assertEquals("三年级", text(again, R.id.tv_grade));
        assertEquals("北京", text(again, R.id.tv_city2));
        assertEquals("北京市西城区2号", text(again, R.id.ed_address));
        // Sex was never touched, so user 2 stays "female" on the server.
        assertEquals("female", server().store.user("2").get("sex").getAsString());
    }

    @Test
    public void waitDialogWhileLoadingAndGradeChooser() {
        loginUser1();
        // Building the screen directly, without open(), lets the test catch the wait dialog shown
        // while the profile loads, before settle() closes it.
        UserBaseinfoActivity a = Robolectric.buildActivity(UserBaseinfoActivity.class).setup().get();
        Dialog wait = ShadowDialog.getLatestDialog();
        // The myviewGroup view identifies the wait dialog's layout.
        assertTrue(wait.findViewById(R.id.myviewGroup) != null);
        settle();
        assertFalse(wait.isShowing());

        a.findViewById(R.id.lin_grade).performClick();
        PopupWindow grades = popup();
        assertTrue(grades.isShowing());
        // ll_filled closes the grade popup without changing the grade.
        tap(grades, R.id.ll_filled);
        assertFalse(grades.isShowing());
        assertEquals("初一", text(a, R.id.tv_grade));
        a.findViewById(R.id.lin_grade).performClick();
        // The twelfth grade button gives 高三, and the popup closes once a grade is chosen.
        tap(popup(), R.id.rb_garde12);
        assertFalse(popup().isShowing());
        assertEquals("高三", text(a, R.id.tv_grade));
    }

    /** The avatar screen as the profile opens it, with its permissions granted. */
    private static UploadHeaderNewActivity avatarScreen(UserBaseinfoActivity profile) {
        profile.findViewById(R.id.lin_header).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        // The permissions are granted before setup() runs, so the screen starts with them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(UploadHeaderNewActivity.class, intent).setup().get();
    }

    /** Picks a picture (a PNG file) from the album through the screen's chooser. */
    private static void pickFromAlbum(UploadHeaderNewActivity up) throws IOException {
        // btn_cancel opens the picture-source chooser, and its album entry starts ACTION_PICK for
        // a result.
        up.findViewById(R.id.btn_cancel).performClick();
        tap(popup(), R.id.ll_from_album);
        Intent pick = shadowOf(up).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(up.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The album picture is the avatar2 bytes held by the server, written to the cache so
            // that a file Uri can be returned.
            out.write(server().store.files.get("static/img/avatar2.png"));
        }
        shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    @Test
    public void avatarFromAlbumIsUploadedAndSavedWithTheProfile() throws IOException {
        loginUser1();
        UserBaseinfoActivity profile = profile();
        ImageView avatar = (ImageView) profile.findViewById(R.id.img_header);
        until(() -> avatar.getDrawable() instanceof BitmapDrawable);
        // Clearing the drawable makes the later until() wait for the uploaded picture instead of
        // passing on the old one.
        avatar.setImageDrawable(null);
        UploadHeaderNewActivity up = avatarScreen(profile);
        assertEquals("选择图片", ((TextView) up.findViewById(R.id.btn_cancel)).getText().toString());
        assertEquals("上传头像", ((TextView) up.findViewById(R.id.btn_crop)).getText().toString());
        pickFromAlbum(up);
        assertTrue(((ImageView) up.findViewById(R.id.img_src)).getDrawable() instanceof BitmapDrawable);
        up.findViewById(R.id.btn_crop).performClick();
        // The screen finishes once the upload succeeds, and the uploads table then names the
        // stored path.
        until(up::isFinishing);
        String path = server().store.table("uploads").get(0).get("path").getAsString();
        assertTrue(server().store.files.containsKey(path));
        // the profile shows the uploaded picture, served back by the server
        until(() -> avatar.getDrawable() instanceof BitmapDrawable);

        // The new avatar path is saved only together with the profile, both in the server record
        // and in shared preferences.
        profile.findViewById(R.id.right_submit).performClick();
        settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(path, server().store.user("1").get("headerimg").getAsString());
        assertEquals(path, SharedUtil.getString(profile, "headerimg"));
    }

    @Test
    public void failedUploadOffersRetryAndCancelCloses() throws IOException {
        loginUser1();
        UploadHeaderNewActivity up = avatarScreen(profile());
        pickFromAlbum(up);
        // an empty picture: the server refuses it
        new FileOutputStream((String) ReflectionHelpers.getField(up, "path")).close();
        // The picture is emptied by truncating the file named in the screen's private path field,
        // so the upload that follows sends no bytes.
        up.findViewById(R.id.btn_crop).performClick();
        // The failure dialog appears asynchronously, so until() polls for its tv_config text.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_config) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("添加头像照片失败，是否重试", ((TextView) d.findViewById(R.id.tv_config)).getText().toString());
        d.findViewById(R.id.tv_yes).performClick();
        // Retrying fails again and shows a new dialog, not d, while the uploads table stays empty;
        // cancelling that dialog closes the screen.
        until(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().findViewById(R.id.tv_config) != null);
        assertTrue(server().store.table("uploads").isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(up.isFinishing());
    }
}
