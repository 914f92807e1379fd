package com.valritro.com.gzedu.Utils;

import android.app.Activity;

import com.valritro.com.gzedu.Application.XbApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

/**
 * Umeng share panel. The shared content is text made of the non-empty title, text and links.
 */
public class UmentShareUtil {

    public static void initShare() {
        UMShareAPI.get(XbApplication.getContext());
    }

    public static void showShareWindow(Activity activity, String url, String title, String imageUrl, String text) {
        new ShareAction(activity).withText(join(title, text, url, imageUrl)).open();
    }

    /**
     * With hasConfig the shared image is the server's share image, and it is shared with the
     * title alone.
     */
    public static void showShareWindownew(Activity activity, boolean hasConfig, String url, String title,
                                          String imageUrl, String text, UMShareListener listener) {
        String content = hasConfig ? join(title, imageUrl) : join(title, text, url, imageUrl);
        new ShareAction(activity).withText(content).setCallback(listener).open();
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (StringUtil.isNotEmpty(part)) {
                sb.append(sb.length() == 0 ? "" : "\n").append(part);
            }
        }
        return sb.toString();
    }
}
