/*
 * Converts dp to whole pixels through UIUtil.dp2pxInt.
 */
package com.valritro.com.gzedu.Utils;

import android.content.Context;

import com.valritro.com.gzedu.util.UIUtil;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return UIUtil.dp2pxInt(context, dp);
    }
}
