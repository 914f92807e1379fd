/*
 * Shows a short toast with the given text by handing it to UIUtil.toastShort.
 */
package com.valritro.com.gzedu.Utils;

import android.content.Context;

import com.valritro.com.gzedu.util.UIUtil;

public class ToastUtil {

    public static void showShort(Context context, String text) {
        UIUtil.toastShort(context, text);
    }
}
