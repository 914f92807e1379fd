package com.valritro.com.gzedu.Base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the player fragments: the context is known from onAttach, the subclass sets
 * mContentView in onCreateView.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;
    protected View mContentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
