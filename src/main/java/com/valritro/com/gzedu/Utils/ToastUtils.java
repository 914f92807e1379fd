package com.valritro.com.gzedu.Utils;

import android.widget.Toast;

import com.valritro.com.gzedu.Application.XbApplication;

/**
 * Every toast of the app ends here; it is shown on the application context.
 */
public class ToastUtils {

    public static void toastInfo(String text, boolean isLong) {
        Toast.makeText(XbApplication.getContext(), text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
