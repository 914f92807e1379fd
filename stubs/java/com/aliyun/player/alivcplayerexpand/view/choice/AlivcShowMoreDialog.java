// Stand-in for the Aliyun player kit's AlivcShowMoreDialog: a plain dialog holding the "more" panel.
package com.aliyun.player.alivcplayerexpand.view.choice;

import android.app.Activity;
import android.app.Dialog;

public class AlivcShowMoreDialog extends Dialog {

    public AlivcShowMoreDialog(Activity activity) {
        super(activity);
    }
}
