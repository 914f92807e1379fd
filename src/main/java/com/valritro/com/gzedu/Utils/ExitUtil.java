package com.valritro.com.gzedu.Utils;

import android.os.Process;

public class ExitUtil {

    /**
     * Quits the app by ending its process.
     */
    public static void exit() {
        Process.killProcess(Process.myPid());
    }
}
