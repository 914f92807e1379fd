/*
 * Shows one grid cell per FocusTreeEnum constant, each cell with two variants, and marks each
 * variant as earned or locked using per-user counts from the server. onCreate builds the header
 * and the adapter once. onResume calls loadData every time, and loadData replaces treeCountMap,
 * updates the total label and asks the adapter to redraw. The adapter reads treeCountMap while
 * binding cells, so that map is the state shared between the request callback and the grid. The
 * exchange button opens the goods list and passes it the current total.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.Activity.goods.GoodsListAcivity;
import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.enumBean.FocusTreeEnum;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusMyTreeActivity extends BaseNoActionBarAcitivity {


    /**
     * Filled by ButterKnife.bind in onCreate, so initView must run after that call or the adapter
     * is set on a null field.
     */
    @BindView(R.id.gv_tree)
    GridView noScrollGridView;

    /**
     * Counts are keyed by tree id plus "-1" or "-2" for the first or second variant, e.g. "5-1" →
     * 2.0. The values are Double because Gson turns JSON numbers in an untyped Map into Double. A
     * missing key means that variant is locked.
     */
    Map<String,Double> treeCountMap=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext  = this;
        setContentView(R.layout.activity_focus_my_layout);
        // Must come before initView, which uses the bound grid.
        ButterKnife.bind(this);
        initheader();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, refreshes the counts each time the user comes back
        // to this screen, for example from the goods list.
        loadData();
    }

    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(v -> {
              finish();
              });
        ((TextView) findViewById(R.id.title)).setText("我的成就");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));

    }

    public void initView() {
        // values() gives the constants in declaration order, so grid positions follow the enum
        // order.
        List<FocusTreeEnum> lists= Arrays.asList(FocusTreeEnum.values());
        noScrollGridView.setAdapter(new AbstracrHolderAdapter<FocusTreeEnum>(mContext,lists,R.layout.item_focus_tree_gv_layout) {
            @Override
            public void bindViewAndData(AbstracrHolderAdapter.ViewHolder holder, int position, FocusTreeEnum tree) {
                ImageView firstImage = (ImageView)holder.getView(R.id.image_logo_color);
                firstImage.setImageDrawable(getResources().getDrawable(tree.getDrawableurlfirst()));

                ImageView secondImage = (ImageView)holder.getView(R.id.image_logo_color_sec);
                secondImage.setImageDrawable(getResources().getDrawable(tree.getDrawableurlSecond()));


                ((TextView) holder.getView(R.id.tv_name1)).setText(tree.getFirstname());
                ((TextView) holder.getView(R.id.tv_name2)).setText(tree.getSecondname());
                // If the key is present, the count badge and the bbe3ed background are shown and
                // the lock is hidden; e.g. 3.0 under "5-1" shows "x3". If it is absent, the lock
                // and the e6e6e6 background are shown instead.
                if(treeCountMap.containsKey(tree.getId()+"-1")){
                    holder.getView(R.id.tv_count1).setVisibility(View.VISIBLE);
                    holder.getView(R.id.lock_1).setVisibility(View.GONE);
                    ((TextView) holder.getView(R.id.tv_count1)).setText("x"+treeCountMap.get(tree.getId()+"-1").intValue());
                    holder.getView(R.id.image_logo_color).setBackground(getResources().getDrawable(R.drawable.add_bg_bbe3ed_38));
                }else {
                    holder.getView(R.id.tv_count1).setVisibility(View.GONE);
                    holder.getView(R.id.lock_1).setVisibility(View.VISIBLE);
                    holder.getView(R.id.image_logo_color).setBackground(getResources().getDrawable(R.drawable.add_bg_e6e6e6_38));
                }
                // Same rule for the second variant, using the "-2" key and the _sec, count2 and
                // lock_2 views. Both branches set every view, so a recycled cell never keeps the
                // state of the tree it showed before.
                if(treeCountMap.containsKey(tree.getId()+"-2")){
                    holder.getView(R.id.tv_count2).setVisibility(View.VISIBLE);
                    holder.getView(R.id.lock_2).setVisibility(View.GONE);
                    ((TextView) holder.getView(R.id.tv_count2)).setText("x"+treeCountMap.get(tree.getId()+"-2").intValue());
                    holder.getView(R.id.image_logo_color_sec).setBackground(getResources().getDrawable(R.drawable.add_bg_bbe3ed_38));
                }else{
                    holder.getView(R.id.tv_count2).setVisibility(View.GONE);
                    holder.getView(R.id.lock_2).setVisibility(View.VISIBLE);
                    holder.getView(R.id.image_logo_color_sec).setBackground(getResources().getDrawable(R.drawable.add_bg_e6e6e6_38));
                }
            }
        });
        noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        (findViewById(R.id.tv_exchange)).setOnClickListener(v->{
            gotoGoodsAct();
        });
    }

    public void loadData() {
        // Common parameters come from ParamUtils; userid is the stored "username" value.
        Map<String, String> paramMap = ParamUtils.genParamsMap(mContext);
        paramMap.put("userid", SharedUtil.getString(mContext, "username"));
        HttpUtil.post(BizConstants.FOCUS_TREE_LIST, paramMap, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String results) {
                BaseJson baseJson = Util.parse(results);
                // Only an ok response changes the map; otherwise the grid and total keep their
                // previous values.
                if (baseJson.isOk()) {
                   Map counts = new Gson().fromJson(baseJson.getData(),Map.class);
                    // Clearing before putAll drops variants the server no longer reports, so they
                    // show as locked again.
                    treeCountMap.clear();
                    treeCountMap.putAll(counts);
                    ((TextView)findViewById(R.id.tv_alltree)).setText("总数："+sum()+"棵");
                    ((BaseAdapter)noScrollGridView.getAdapter()).notifyDataSetChanged();

                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                UIUtil.toastShort(mContext, "网络错误");
            }
        });
    }

    /**
     * Adds up the counts after cutting each one to an int; e.g. {"5-1": 2.0, "5-2": 1.0, "6-1":
     * 4.0} gives 7, and an empty map gives 0.
     */
    public int sum(){
        int total=0;
        for (Double count:treeCountMap.values()){
            total+=count.intValue();
        }
        return total;

    }

    public void initData() {

    }

    /**
     * Passes the total under the "mytree" extra. It reflects the last successful loadData, or 0 if
     * none has finished yet.
     */
    public void gotoGoodsAct() {
        Intent intent = new Intent(this, GoodsListAcivity.class);
        intent.putExtra("mytree",sum());
        startActivity(intent);
    }
}
