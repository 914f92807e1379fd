package com.valritro.com.gzedu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.valritro.com.gzedu.Activity.MainNewActivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.calendarview.weiget.CalendarView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import static com.valritro.com.gzedu.AppTestRunner.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the tests share: login, opening screens, reading and typing, waiting, dialogs, server calls, WeChat's reply. */
public class Screens {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the login screen stores first: the user id. */
    public static void login(String userid) {
        SharedUtil.putString(app(), "username", userid);
    }

    public static String stored(String key) {
        return SharedUtil.getString(app(), key);
    }

    /** Builds the screen for the intent (null: as the launcher would) and settles. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Builds the screen that the last tap on from started, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The main screen, as the launcher starts it. */
    public static MainNewActivity main() {
        return open(MainNewActivity.class, null);
    }

    /** The main screen on the tab of the button (R.id.daka, R.id.studying, R.id.mine). */
    public static MainNewActivity mainTab(int button) {
        MainNewActivity main = main();
        click(main, button);
        return main;
    }

    /** A plain screen hosting the fragment, as a host screen would. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return host;
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the latest dialog (its tv_config). */
    public static String dialogText() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_config);
    }

    /** The text of the pay result dialog now showing ("支付成功"/"支付失败"), or null. */
    public static String payResult() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView tip = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tv_tip);
        return tip == null ? null : tip.getText().toString();
    }

    /** Settles until the condition holds (work off the main thread, e.g. the Alipay stand-in), at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        do {
            settle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** Runs the clock on in steps of 0.1 s until the condition holds (at most 10 s), which it asserts. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // the image loaders batch their results on the (paused) clock
            later(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs the main looper's clock on (the pay dialogs close after 2-2.5 s). */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** DoubleClickUtils refuses a guarded click within a second of the last one. */
    public static void waitClickGuard() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The cell of the day on its month's page (a page starts with the end of the month before). */
    public static TextView day(CalendarView calendar, LocalDate date) {
        LocalDate first = date.withDayOfMonth(1);
        int offset = first.getDayOfWeek().getValue() % 7;
        String before = String.valueOf(first.minusDays(1).getDayOfMonth());
        for (int i = 0; i < calendar.getChildCount(); i++) {
            TextView[] cells = (TextView[]) calendar.getChildAt(i).getTag();
            if ("1".contentEquals(cells[offset].getText()) && "1".contentEquals(cells[offset + date.lengthOfMonth()].getText())
                    && (offset == 0 || before.contentEquals(cells[offset - 1].getText()))) {
                return cells[offset + date.getDayOfMonth() - 1];
            }
        }
        throw new AssertionError("no page of " + date);
    }

    /** A marked (checked-in) day shows white text on a filled circle. */
    public static boolean marked(CalendarView calendar, LocalDate date) {
        return day(calendar, date).getCurrentTextColor() == Color.WHITE;
    }

    /** The first record of a server call's data list whose field has the value, as the app's class. */
    public static <T> T fromServer(Class<T> type, String path, String field, String value, String... params) {
        for (JsonElement record : call(path, params).getAsJsonArray()) {
            if (value.equals(record.getAsJsonObject().get(field).getAsString())) {
                return new Gson().fromJson(record, type);
            }
        }
        throw new AssertionError("no " + field + " " + value + " in " + path);
    }

    /** The "data" of a server call (path under /cxyun/), params as name, value pairs. */
    public static JsonElement call(String path, String... params) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(AppTestRunner.server().baseUrl() + "/cxyun/" + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject().get("data");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** WeChat's answer as WeChat sends it: through its message channel to the app's entry activity. */
    public static void wxReply(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + BizConstants.WXPPID;
        args.bundle = bundle;
        MMessageActV2.send(app(), args);
        Robolectric.buildActivity(entry, shadowOf(app()).getNextStartedActivity()).setup();
        settle();
    }
}
