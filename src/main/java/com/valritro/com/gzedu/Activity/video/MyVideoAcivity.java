/*
 * Shows the signed-in user's videos as a list: either the paid "my videos" list or the favourites
 * list, depending on whether the launching intent carries a non-empty "data" extra. onCreate calls
 * initheader, which sets the title and the request URL. It then calls loadVideos, which posts the
 * stored username to that URL and fills the shared tbVideoDetails list. On success, initListView
 * attaches an adapter over that list. Tapping a row calls loadMenulist, which fetches that video's
 * menu and opens YunStudyAcivity with the video and its menu.
 */
package com.valritro.com.gzedu.Activity.video;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valritro.com.gzedu.ActivityUtils.TokenUtils;
import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Adapter.NoScrollListView;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.TbVideoDetail;
import com.valritro.com.gzedu.Base.TbVideoList;
import com.valritro.com.gzedu.Base.TbVideoModel;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.ImageUtil;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVideoAcivity extends BaseNoActionBarAcitivity {

    List<Fragment> list = new ArrayList<>();
    /**
     * Backing list shared by the adapter and the item click listener; a row position indexes
     * straight into it, so it must only change together with a new adapter.
     */
    List<TbVideoDetail> tbVideoDetails = new ArrayList<>();

    /**
     * Endpoint chosen by initheader; it stays empty until then.
     */
    String URL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_teacher_order_list);
        ButterKnife.bind(this);
        // initheader must run before loadVideos because it sets URL. In the other order the
        // request would be posted to the empty string.
        initheader();
        loadVideos();

    }



    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A non-empty "data" extra means the paid-videos mode. The same test picks the URL below
        // and the price text in the adapter, so all three stay in step.
        if (StringUtil.isNotEmpty(getIntent().getStringExtra("data"))) {
            ((TextView) findViewById(R.id.title)).setText("我的视频");
        } else {
            ((TextView) findViewById(R.id.title)).setText("我的收藏");
        }
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));

        // Must use the same test as the title above, or the screen would be labelled for one list
        // while loading the other.
        if (StringUtil.isNotEmpty(getIntent().getStringExtra("data"))) {
            URL = BizConstants.MY_VIDEO;
        } else {
            URL = BizConstants.MY_COLLECT;
        }
    }


    public void initListView() {
        final NoScrollListView listView = (NoScrollListView) findViewById(R.id.stock_list);
            // A fresh adapter is attached on every successful load, so rows always reflect the
            // current contents of tbVideoDetails.
            listView.setAdapter(new AbstracrHolderAdapter<TbVideoDetail>(mContext, tbVideoDetails, R
                    .layout.favorite_video_item) {
                @Override
                public void bindViewAndData(ViewHolder holder, int position, TbVideoDetail item) {
                    ((TextView) holder.getView(R.id.tv_nick)).setText(item.getCourse());
                    // The old price is struck through only when it is non-empty and differs from
                    // the current price. For example, price "20" and old price "30" show "30"
                    // struck through; equal prices leave the field blank.
                    if (!StringUtil.isEmpty(item.getOldprice()) && !item.getPrice().equals(item.getOldprice())) {//设置中划线
                        ((TextView) holder.getView(R.id.tv_price2)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                        ((TextView) holder.getView(R.id.tv_price2)).setText(item.getOldprice());
                    } else {
                        ((TextView) holder.getView(R.id.tv_price2)).setText("");
                    }
                    // In paid mode the price field always shows the paid label and the old price
                    // is blanked, overriding the branch above.
                    if (StringUtil.isNotEmpty(getIntent().getStringExtra("data"))) {
                        ((TextView) holder.getView(R.id.tv_price)).setText("已支付");
                        ((TextView) holder.getView(R.id.tv_price2)).setText("");
                    } else {
                        // Price is compared as the string "0". So "0" shows the free label, while
                        // "20" becomes "￥20元"; a value such as "0.00" takes the priced branch.
                        if (item.getPrice().equals("0")) {
                            ((TextView) holder.getView(R.id.tv_price)).setText("免费");
                        } else {
                            ((TextView) holder.getView(R.id.tv_price)).setText("￥" + item.getPrice() + "元");
                        }
                    }

                    ((TextView) holder.getView(R.id.info2)).setText(StringUtil.parseEmpty(item.getCounts() + "热度"));
                    // An empty index URL skips image loading entirely. Absolute http(s) URLs are
                    // used as-is; anything else is treated as a relative path and resolved through
                    // TokenUtils.getImagePath.
                    if (StringUtil.isNotEmpty(item.getIndexurl())) {
                        if (item.getIndexurl().startsWith("http")) {
                            ImageUtil.getImageLoader(mContext).displayImage(item.getIndexurl(), (ImageView) holder.getView(R.id.iv_favorite));
                        } else {
                            ImageUtil.getImageLoader(mContext).displayImage(TokenUtils.getImagePath(item.getIndexurl()),
                                    (ImageView) holder.getView(R.id.iv_favorite));
                        }
                    }

                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is used directly against tbVideoDetails, matching the list the
                    // adapter was built from.
                    loadMenulist(tbVideoDetails.get(position));
                }
            });

    }

    public void loadVideos() {
        Map<String, String> params = new HashMap<>();

        // Without a stored username no request is sent; the login check runs instead and the list
        // stays empty.
        if (!StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            params.put("userid", SharedUtil.getString(mContext, "username"));
            HttpUtil.post(URL, params, new ResultCallBack() {
                @Override
                public void onSuccess(String tag, String message) {
                    BaseJson baseJson = Util.parse(message);
                    // Success is signalled by the status string "true"; any other status shows a
                    // fetch-failed toast and leaves the current list untouched.
                    if ("true".equals(baseJson.getStatus())) {
                        try {
                            List<TbVideoDetail> videos = new Gson().fromJson(baseJson.getData(), new
                                    TypeToken<List<TbVideoDetail>>() {
                                    }.getType());
                            // Clearing before addAll makes each load replace the list rather than
                            // append to it.
                            tbVideoDetails.clear();
                            tbVideoDetails.addAll(videos);
                            initListView();

                        } catch (Exception e) {
                            e.printStackTrace();
                            UIUtil.toastShort(mContext, "解析异常");
                        }
                    } else {
                        UIUtil.toastShort(mContext, "获取失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg, Throwable t) {
                    UIUtil.toastShort(mContext, "网络操作失败");
                }
            });
        } else {
            LoginUtil.checkLogin(mContext, null);
        }

    }

    private void loadMenulist(final TbVideoDetail tbVideoDetail) {
        // The wait dialog is dismissed in both callbacks below, so every completed request closes
        // it.
        ld_.showWaitDialog();
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("videoid", tbVideoDetail.getId());
        params.put("userid", SharedUtil.getString(mContext, "username"));

        HttpUtil.post(BizConstants.QUERY_MENU, params, new ResultCallBack() {
            @Override
            public void onSuccess(String tag, String message) {
                BaseJson baseJson = Util.parse(message);
                ld_.onDismiss();
                // A status other than "true" just dismisses the dialog, with no message and no
                // navigation.
                if ("true".equals(baseJson.getStatus())) {
                    try {
                        ArrayList<TbVideoList> list = new Gson().fromJson(baseJson.getData(), new
                                TypeToken<List<TbVideoList>>() {
                                }.getType());
                        Intent intent = new Intent(mContext, YunStudyAcivity.class);
                        // SINGLE_TOP reuses YunStudyAcivity if it is already on top instead of
                        // stacking a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("data", tbVideoDetail);
                        // Flag "1" is passed alongside the video detail under "data" for the
                        // receiving screen.
                        intent.putExtra("flag", "1");
                        // The menu list is wrapped in a TbVideoModel so it travels as a single
                        // "menu" extra.
                        TbVideoModel model = new TbVideoModel();
                        model.setMenulist(list);
                        intent.putExtra("menu", model);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg, Throwable t) {
                ld_.onDismiss();
            }
        });
    }

}
