package com.valritro.com.gzedu.Interface;

import android.content.Context;

/**
 * Screen state listener of the focus screen; it only keeps the context it was made for.
 */
public class ScreenListener {

    private Context mContext;

    public ScreenListener(Context context) {
        mContext = context;
    }
}
