package com.valritro.com.gzedu.component;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Full-size filter window shown below the search bar. From API 24 on a MATCH_PARENT window shown as
 * a drop-down is moved up over its anchor, so its height is cut to the space under the anchor.
 */
public class MyPopwindow extends PopupWindow {

    public MyPopwindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
