package com.valritro.com.gzedu.component;

import android.content.Context;

/**
 * The screens' wait dialog: WaitIngDialog with the show()/dismiss() names. Either opener pairs with
 * either closer, and closing when nothing shows does nothing.
 */
public class LoadingDialog extends WaitIngDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void show() {
        showWaitDialog();
    }

    public void dismiss() {
        onDismiss();
    }
}
