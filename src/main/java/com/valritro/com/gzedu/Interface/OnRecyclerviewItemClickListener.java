package com.valritro.com.gzedu.Interface;

import android.view.View;

/**
 * Click on an item of a RecyclerView list.
 */
public interface OnRecyclerviewItemClickListener {
    void onItemClickListener(View view, int position);
}
