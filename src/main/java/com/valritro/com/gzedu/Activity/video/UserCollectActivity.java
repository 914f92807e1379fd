/*
 * Shows the signed-in user's collected teachers in a RecyclerView. onCreate builds the header and
 * list, then requests the collection once from BizConstants.COLLECT_INFO with type "1" and the
 * stored username. The HTTP callback never touches views itself: it posts message 13 with the
 * parsed list or 14 with an error text to handler_. handler_ runs on the thread that created the
 * activity and updates the adapter or shows a toast. isLoading_ is the shared gate that keeps a
 * second request from starting until one of those messages clears it.
 */
package com.valritro.com.gzedu.Activity.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valritro.com.gzedu.Adapter.TearchListAdapter;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.TeacherInfoModel;
import com.valritro.com.gzedu.Interface.OnRecyclerviewItemClickListener;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.DensityUtils;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.ToastUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class UserCollectActivity extends BaseNoActionBarAcitivity implements View.OnClickListener, OnRecyclerviewItemClickListener {
    private SwipeRefreshLayout swipeRefreshLayout_;
    /**
     * Set when a request starts and cleared only by handler_ on message 13 or 14; while set,
     * loadCollectedTeachers returns at once.
     */
    private boolean isLoading_;
    /**
     * Page size used to decide when the list is complete.
     */
    private final int pageCount = 10;
    private RecyclerView tearch_list;
    private TearchListAdapter teacherAdapter_;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_collect);
        initViews();
    }

    public void initViews(){
        createTitle("我的收藏", R.drawable.icon_arrow2left, 0);
        findViewById(R.id.icon1).setOnClickListener(this);
        // initBaseView attaches the refresh listener first, and initRecyclerView then disables the
        // same SwipeRefreshLayout, so a pull gesture does not reach that listener.
        initBaseView();
        initRecyclerView();
        loadCollectedTeachers(1);
    }

    public void initRecyclerView() {
        swipeRefreshLayout_ = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefreshLayout_.setEnabled(false);
        tearch_list = (RecyclerView) findViewById(R.id.tearch_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        tearch_list.setLayoutManager(layoutManager);
        teacherAdapter_ = new TearchListAdapter(this);
        tearch_list.setAdapter(teacherAdapter_);
        teacherAdapter_.setListener(this);
    }

    public void initBaseView() {
        swipeRefreshLayout_ = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefreshLayout_.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCollectedTeachers(1);
            }
        });
    }

    private void createTitle(String title, int leftIconId, int rightIconId) {
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(title);
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().
                getColor(R.color.bg_2fc0bc));

        findViewById(R.id.header_rl).setBackgroundColor(getResources().
                getColor(R.color.bg_2fc0bc));
    }
    // message codes: 13 = list loaded, 14 = request error, 23 = show refresh indicator
    Handler handler_ = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() has begun are dropped so no view of a closing
            // activity is updated.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 14:
                    final String errorMsg = (String) msg.obj;
                    // Clearing the flag lets the next loadCollectedTeachers call go through after an error.
                    isLoading_ = false;
                    ToastUtil.showShort(mContext, errorMsg);
                    break;
                case 23:
                    if (!swipeRefreshLayout_.isRefreshing()) {
                        // Sets the spinner's end offset to 44dp before showing it, and skips both
                        // when one is already spinning.
                        swipeRefreshLayout_.setProgressViewOffset(false, 0, DensityUtils.dp2px(mContext, 44));
                        swipeRefreshLayout_.setRefreshing(true);
                    }
                    break;
                case 13:
                    // A loaded result stops the spinner, reopens the gate and replaces the adapter
                    // contents rather than appending, so a null list leaves the adapter empty.
                    swipeRefreshLayout_.setRefreshing(false);
                    isLoading_ = false;
                    teacherAdapter_.clear();
                    final List<TeacherInfoModel> msgList = (List<TeacherInfoModel>) msg.obj;
                    if (msgList == null) {
                        break;
                    }
                    // With pageCount 10, a list of 7 marks loading finished, while 10 or 0 items
                    // leave the flag as it was.
                    if (msgList.size() != 0 && msgList.size() < pageCount) {
                        teacherAdapter_.setLoadFinished(true);
                    }
                    teacherAdapter_.addAll(msgList);
                    break;

            }
            super.handleMessage(msg);
        }
    };
    private void loadCollectedTeachers(final int pageNum) {
        // A call made during an outstanding request is dropped, not queued.
        if (isLoading_) {
            return;
        }
        isLoading_ = true;
        String url = BizConstants.COLLECT_INFO;

        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("type","1");

        params.put("userid", SharedUtil.getString(mContext,"username"));

        HttpUtil.post(url, params, new ResultCallBack() {
                    @Override
                    public void onSuccess(String url, String result) {
                        BaseJson baseJson = Util.parse(result);
                        if ("true".equals(baseJson.getStatus())){
                            try {
                                Gson gson = new Gson();
                                // The data field is read as a JSON list of TeacherInfoModel. A
                                // parse error becomes message 14 just like a non-"true" status, so
                                // the gate is reopened either way.
                                List<TeacherInfoModel> models = gson.fromJson(baseJson.getData(), new TypeToken<List<TeacherInfoModel>>() {
                                }.getType());
                                handler_.obtainMessage(13, models).sendToTarget();
                            } catch (Exception e) {
                                handler_.obtainMessage(14, "网络操作失败").sendToTarget();
                            }
                        }else{
                            handler_.obtainMessage(14, "网络操作失败").sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message, Throwable throwable) {
                        // The transport's own failure text becomes the toast.
                        handler_.obtainMessage(14, message).sendToTarget();
                    }


                }

        );

    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon1) {
            finish();
        }
    }

    @Override
    public void onItemClickListener(View view, int position) {

    }
}
