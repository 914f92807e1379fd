/*
 * Shows one gift item passed in the launching Intent as a serialized object and lets the user
 * spend trees on it. onCreate reads the caller's tree count and sets up the header. It then fills
 * the square image pager, title, tips, price, tag labels and content from that item. Tapping buy
 * compares the tree count with the price; if there are enough, a confirm dialog leads to
 * exchange(), which posts the request and then shows a success dialog or the server's message.
 */
package com.valritro.com.gzedu.Activity.goods;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valritro.com.gzedu.Adapter.ALLLocalViewPagerAdapter;
import com.valritro.com.gzedu.AlbumProduct.ZoomableViewPager;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.BeanInfo.TbGoodsDetail;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.ScreenUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GoodsDetailAcivity extends BaseNoActionBarAcitivity {
    /**
     * Item read from the "data" extra in initListView; the buy click, both dialogs and the
     * exchange request all read it, and the buy listener is attached only after it is set.
     */
    TbGoodsDetail tbGoodsDetail;
    ZoomableViewPager zoomableViewPager;
    /**
     * Tree balance from the "mytreeCount" extra, 0 when the extra is absent; it is compared
     * against the price on each buy tap and is not changed after an exchange.
     */
    Integer myTree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_goodsdetail);
        ButterKnife.bind(this);
        myTree = getIntent().getIntExtra("mytreeCount", 0);
        initheader();
        // initListView runs after setContentView because it looks up the pager and every label by
        // id.
        initListView();
    }



    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText("礼物详情");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));

    }

    public void initListView() {
        tbGoodsDetail = (TbGoodsDetail) getIntent().getSerializableExtra("data");
        zoomableViewPager = (ZoomableViewPager) findViewById(R.id.view_pager);
        // 图片区域设为边长等于屏幕宽度的正方形
        ViewGroup.LayoutParams linearParams = zoomableViewPager.getLayoutParams();

        linearParams.width = ScreenUtils.getScreenWidth(mContext);


        linearParams.height = ScreenUtils.getScreenWidth(mContext);

        zoomableViewPager.setLayoutParams(linearParams);

        ((TextView) findViewById(R.id.tv_nick)).setText(tbGoodsDetail.getTitle());
        if (StringUtil.isNotEmpty(tbGoodsDetail.getTips())) {
            ((TextView) findViewById(R.id.tv_tag)).setText(tbGoodsDetail.getTips());
        } else {
            findViewById(R.id.tv_tag).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_price)).setText(tbGoodsDetail.getPrice() + "棵树");

        // descurl holds image URLs joined by "##"; for example "a.jpg##b.jpg" gives a two-page
        // pager opened on the first page. With an empty descurl the pager gets no adapter.
        if (StringUtil.isNotEmpty(tbGoodsDetail.getDescurl())) {
            showViewPager(0, Arrays.asList(tbGoodsDetail.getDescurl().split("##")));
        }
        // Tags are joined by a single "#", and String.split drops trailing empties, so
        // "new#hot#sale#" yields three tags. Labels 1 to 3 are shown together only when there are
        // at least three tags, and fewer than three leaves all five labels as the layout defines
        // them. Labels 4 and 5 need four and five tags, and any tag past the fifth is ignored.
        String[] tags = tbGoodsDetail.getTags().split("#");
        if (tags.length >= 3) {
            findViewById(R.id.tv_taglist1).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_taglist2).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_taglist3).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_taglist1)).setText(tags[0]);
            ((TextView) findViewById(R.id.tv_taglist2)).setText(tags[1]);
            ((TextView) findViewById(R.id.tv_taglist3)).setText(tags[2]);

        }
        if (tags.length >= 4) {
            findViewById(R.id.tv_taglist4).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_taglist4)).setText(tags[3]);
        }
        if (tags.length >= 5) {
            findViewById(R.id.tv_taglist5).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_taglist5)).setText(tags[4]);
        }


        ((TextView) findViewById(R.id.tv_feather_desc_2)).setText(tbGoodsDetail.getContent());

        // Attached last, after tbGoodsDetail is set, because the listener reads its price.
        findViewById(R.id.tv_buy).setOnClickListener(onClickListener);
    }

    /**
     * imageIndex selects the page shown first; the only caller passes 0.
     */
    private void showViewPager(final int imageIndex, final List<String> netUrlList) {
        ALLLocalViewPagerAdapter localViewPagerAdapter = new ALLLocalViewPagerAdapter(this, netUrlList);
        zoomableViewPager.setAdapter(localViewPagerAdapter);
        zoomableViewPager.setCurrentItem(imageIndex);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The price is a string and must parse as a decimal integer here. Example: with 30
            // trees and price "50" the toast shows and nothing is sent; with 50 trees the confirm
            // dialog opens.
            if (myTree < Integer.parseInt(tbGoodsDetail.getPrice())) {
                UIUtil.toastShort(mContext, "你还没有足够多的树，快去专注吧");
            } else {
                showOkDialog();

            }
        }
    };
    public void showOkDialog() {
        // Only the confirm button starts the exchange; cancel just closes the dialog.
        UIUtil.showTextDialog("", "你确定要消费" + tbGoodsDetail.getPrice() + "棵树去兑换该商品吗", "取消", "确认", mContext, new UIUtil.DialogLister() {
            @Override
            public void DoYesAction() {
                exchange();
            }

            @Override
            public void DoNoAction() {
            }
        });
    }
    /**
     * Both buttons only close the dialog; the screen stays open.
     */
    public void showSucDialog() {
        UIUtil.showTextDialog("", "恭喜你！兑换成功，请在我的完善收获地址信息，系统会自动发货，请注意查收", "取消", "确认", mContext, new UIUtil.DialogLister() {
            @Override
            public void DoYesAction() {
            }

            @Override
            public void DoNoAction() {
            }
        });
    }

    private void exchange(){
        // The wait dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        ld_.showWaitDialog();
        // Common params from ParamUtils plus the stored username as userid, the item's uuid as
        // goodsId and the price as the amount spent.
        Map<String, String> paramsMap = ParamUtils.genParamsMap(mContext);
        paramsMap.put("userid", SharedUtil.getString(mContext, "username"));
        paramsMap.put("goodsId", tbGoodsDetail.getUuid());
        paramsMap.put("exchangeCount", tbGoodsDetail.getPrice());
        HttpUtil.post(BizConstants.USER_POINTS_EXCHANGE, paramsMap, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String result) {
                ld_.onDismiss();
                BaseJson baseJson = Util.parse(result);
                // A successful HTTP reply can still carry a business failure, which is shown as
                // the server's message instead of the success dialog.
                if (baseJson.isOk()) {
                        showSucDialog();

                } else {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                ld_.onDismiss();
                UIUtil.toastShort(mContext, "网络错误，请联系管理员");
            }
        });
    }
}
