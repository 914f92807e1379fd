// Stand-in for Umeng share's ShareAction: there is no share service here, so open() reports the share as cancelled.
package com.umeng.socialize;

import android.app.Activity;

public class ShareAction {
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        if (listener != null) {
            listener.onStart(null);
            listener.onCancel(null);
        }
    }
}
