/*
 * ListView that measures its height against a large AT_MOST bound, so it grows to fit all its rows
 * instead of scrolling inside its own bounds.
 */
package com.valritro.com.gzedu.Adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced; the width spec from the parent passes through
        // unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                65536, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
