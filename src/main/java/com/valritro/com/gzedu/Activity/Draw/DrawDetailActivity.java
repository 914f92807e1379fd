/*
 * Shows the current user's draw records as a list of phone number, time and prize label. onCreate
 * sets up the header, whose back icon finishes the activity. It then attaches an adapter over the
 * still-empty `list` field and sends the request. When the server reports success, the callback
 * refills `list` and attaches the adapter again so the rows appear. Parse errors, a refused status
 * and network failures each end in their own short toast.
 */
package com.valritro.com.gzedu.Activity.Draw;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.BeanInfo.DrawResult;
import com.valritro.com.gzedu.BeanInfo.ViewUserDraw;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrawDetailActivity extends BaseNoActionBarAcitivity {


    Context mContext;
    /**
     * Backing list shared by the adapter and the network callback. It is cleared and refilled in
     * place, so an adapter built on it shows whatever it holds at that moment.
     */
    List<ViewUserDraw> list = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_list_layout);
        ButterKnife.bind(this);

        initheader();
        // The list is attached empty here. getDrawDetail's callback fills it later.
        initListView();

        getDrawDetail();
    }


    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("中奖记录");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));

    }


    public void initListView() {
        ListView lv_stocklist = findViewById(R.id.stock_list);
        lv_stocklist.setAdapter(new AbstracrHolderAdapter<ViewUserDraw>(mContext, list, R.layout.item_coindetail_layout) {
            @Override
            public void bindViewAndData(final ViewHolder viewHolder, int position, final ViewUserDraw record) {

                // Two usernames read from shared storage see the full phone number, and everyone
                // else sees it masked. Masking keeps characters 0–2 and 7–10, so "12345678901"
                // shows as "123****8901". The tel must have at least 11 characters or substring
                // throws.
                if (SharedUtil.getString(mContext, "username").equals("669") || SharedUtil.getString(mContext, "username").equals("244")) {
                    ((TextView) viewHolder.getView(R.id.tv_kb)).setText(record.getTel());
                } else {
                    ((TextView) viewHolder.getView(R.id.tv_kb)).setText(record.getTel().substring(0, 3) + "****" + record.getTel().substring(7, 11));
                }


                ((TextView) viewHolder.getView(R.id.tv_kb_sub)).setText(record.getTimestramp());
                // Picks a prize label by comparing the result with DrawResult constants using
                // equals. A result matching none of them sets empty text, so the row shows no
                // prize.
                if (record.getResult().equals(DrawResult.leve12)) {
                    ((TextView) viewHolder.getView(R.id.tv_show)).setText("1元现金");
                } else if (record.getResult().equals(DrawResult.leve13)) {
                    ((TextView) viewHolder.getView(R.id.tv_show)).setText("2元现金");
                } else if (record.getResult().equals(DrawResult.leve14)) {
                    ((TextView) viewHolder.getView(R.id.tv_show)).setText("免费课程");
                } else if (record.getResult().equals(DrawResult.leve15)) {
                    ((TextView) viewHolder.getView(R.id.tv_show)).setText("5元现金");
                } else if (record.getResult().equals(DrawResult.leve16)) {
                    ((TextView) viewHolder.getView(R.id.tv_show)).setText("50元现金");
                } else if (record.getResult().equals(DrawResult.leve10)) {
                    ((TextView) viewHolder.getView(R.id.tv_show)).setText("1000元现金");
                } else {
                    ((TextView) viewHolder.getView(R.id.tv_show)).setText("");
                }


            }
        });
    }

    public void getDrawDetail() {
        HashMap<String, String> params = new HashMap<>();
        // Posts with an empty parameter map. The reply is parsed into BaseJson, and only a status
        // equal to the string "true" counts as success.
        HttpUtil.post(BizConstants.DRAWDETAIL, params, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String result) {
                BaseJson baseJson = Util.parse(result);
                if ("true".equals(baseJson.getStatus())) {
                    try {
                        // The TypeToken carries the generic List<ViewUserDraw> type to Gson, which
                        // a plain class literal cannot do. Malformed data falls into the catch
                        // below.
                        List<ViewUserDraw> list_tmp = new Gson().fromJson(baseJson.getData(), new TypeToken<List<ViewUserDraw>>() {
                        }.getType());

                        // Clear before addAll replaces the records rather than appending them, so
                        // a repeated load does not duplicate rows.
                        list.clear();
                        list.addAll(list_tmp);

                        // Attaching a fresh adapter over the same list makes the ListView redraw
                        // with the loaded records.
                        initListView();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The parse error is logged and the user gets a toast, and the list keeps
                        // its earlier contents.
                        UIUtil.toastShort(mContext, "解析异常");
                    }
                } else {
                    UIUtil.toastShort(mContext, "获取失败");
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                // Transport failures only toast, and the list is left unchanged.
                UIUtil.toastShort(mContext, "网络操作失败");
            }
        });
    }

}
