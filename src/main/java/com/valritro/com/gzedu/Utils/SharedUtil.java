package com.valritro.com.gzedu.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One store for the whole app: the preferences file "share" that DataLoader writes.
 */
public class SharedUtil {

    /**
     * Returns "" when the key is absent.
     */
    public static String getString(Context context, String key) {
        return DataLoader.load(context, key, "");
    }

    /**
     * A null value removes the key.
     */
    public static void putString(Context context, String key, String value) {
        DataLoader.save(context, key, value);
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return context.getSharedPreferences("share", Context.MODE_PRIVATE);
    }
}
