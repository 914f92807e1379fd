package com.valritro.com.gzedu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.valritro.com.gzedu.Activity.MainNewActivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Utils.SharedUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static com.valritro.com.gzedu.AppTestRunner.settle;
import static org.robolectric.Shadows.shadowOf;

/** Steps the purchase tests share: login, waiting, the pay result dialog, and WeChat's reply. */
public class Purchases {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void login(String userid) {
        SharedUtil.putString(app(), "username", userid);
    }

    /** The main screen on its 个人中心 tab. */
    public static MainNewActivity meTab() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        settle();
        main.findViewById(R.id.mine).performClick();
        settle();
        return main;
    }

    /** Settles until the condition holds (work off the main thread, e.g. the Alipay stand-in), at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        do {
            settle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** The text of the pay result dialog now showing ("支付成功"/"支付失败"), or null. */
    public static String payResult() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tip = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.tv_tip);
        return tip == null ? null : tip.getText().toString();
    }

    /** Runs the main looper's clock on (the pay dialogs close after 2-2.5 s). */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** The first record of a server call's data list whose field has the value, as the app's class. */
    public static <T> T fromServer(Class<T> type, String path, String field, String value, String... params) {
        for (JsonElement e : call(path, params).getAsJsonArray()) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return new Gson().fromJson(e, type);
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
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestRunner.server().baseUrl() + "/cxyun/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject().get("data");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** WeChat's answer as WeChat sends it: through its message channel to the app's entry activity. */
    public static void wxReply(Class<? extends Activity> entry, BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + BizConstants.WXPPID;
        args.bundle = b;
        MMessageActV2.send(app(), args);
        Robolectric.buildActivity(entry, shadowOf(app()).getNextStartedActivity()).setup();
        settle();
    }
}
