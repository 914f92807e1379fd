package com.valritro.com.gzedu.Interface;

import android.content.Context;

/**
 * Screen state listener of the focus screen. The focus screen only constructs it, so it keeps no
 * state.
 */
public class ScreenListener {

    public ScreenListener(Context context) {
    }
}
