/*
 * Passes the keyboard-closing call unchanged to the SoftInputUtil in the Utils package.
 */
package com.valritro.com.gzedu.ActivityUtils;

import android.content.Context;
import android.widget.EditText;

/**
 * Same as Utils.SoftInputUtil.
 */
public class SoftInputUtil {

    public static void closeKeybord(EditText editText, Context context) {
        com.valritro.com.gzedu.Utils.SoftInputUtil.closeKeybord(editText, context);
    }
}
