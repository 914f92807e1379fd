package com.valritro.com.gzedu.Utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ParamUtils {

    /**
     * A fresh map for one request; HttpUtil.checkParams adds the common parameters.
     */
    public static Map<String, String> genParamsMap(Context context) {
        return new HashMap<String, String>();
    }
}
