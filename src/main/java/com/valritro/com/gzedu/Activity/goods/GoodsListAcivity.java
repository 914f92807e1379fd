/*
 * Lists redeemable gift items in a pull-to-refresh XListView under an auto-playing image banner,
 * and opens GoodsDetailAcivity for the tapped item. The banner starts with one bundled image and
 * grows as entries of type "3" arrive from the banner request. Each addition rebuilds the banner
 * from bannerPicInfoList, which also backs the click handler. Goods arrive a page at a time:
 * getGoodsList records curpage, replaces the shared tbGoodsDetails on page 1 and appends
 * otherwise, and sets lastPageFull, which onLoadMore reads to decide whether to ask for the next
 * page.
 */
package com.valritro.com.gzedu.Activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.Activity.SimpleWebViewActivity;
import com.valritro.com.gzedu.ActivityUtils.TokenUtils;
import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.BeanInfo.BannerPicInfo;
import com.valritro.com.gzedu.BeanInfo.TbGoodsDetail;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.component.LoadingDialog;
import com.valritro.com.gzedu.component.xlist.XListView;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.ImageUtil;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xbeducation.com.xbeducation.BeanInfo.TbBannerInfo;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListAcivity extends BaseNoActionBarAcitivity implements XListView.IXListViewListener {
    Handler mHandler;
    BaseAdapter baseAdapter;
    XListView xListView;
    /**
     * Set by the generated view binder during ButterKnife.bind, so it stays null until onCreate
     * has called bind.
     */
    @BindView(R.id.banner)
    Banner banner;
    /**
     * Shared by the adapter and getGoodsList; it is changed in place and never replaced, so a
     * notify is enough for the adapter to show the current items.
     */
    private List<TbGoodsDetail> tbGoodsDetails = new ArrayList<>();
    /**
     * Backs both the banner images and the click handler, so banner position i is entry i here.
     */
    private List<BannerPicInfo> bannerPicInfoList = new ArrayList<BannerPicInfo>();

    /**
     * Last page requested; onLoadMore steps it forward to fetch the next page.
     */
    int curpage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_goods_list);
        // Binding must come before initBanner, which uses the bound banner field. The default
        // image is added before the first initBanner so the banner starts with one image. The
        // network banners and page 1 of the goods then load asynchronously.
        ButterKnife.bind(this);
        initheader();
        initListView();
        addDefaultBanner();
        initBanner();
        updateHomeBanner();
        getGoodsList(1);
    }

    private void addDefaultBanner() {
        bannerPicInfoList.clear();
        BannerPicInfo bannerPicInfo = new BannerPicInfo();
        bannerPicInfo.setImage("drawable://" + R.drawable.goods_banner_default);
        bannerPicInfoList.add(bannerPicInfo);
    }

    /**
     * 创建Banner
     */
    public void initBanner() {
        // Both lists are built in the order of bannerPicInfoList, so each title lines up with its
        // image.
        List<String> imagesUrl = new ArrayList<>();
        List<String> bannertitles = new ArrayList<>();
        for (BannerPicInfo bannerPicInfo : bannerPicInfoList) {
            imagesUrl.add(bannerPicInfo.getImage());
            bannertitles.add(bannerPicInfo.getTitle());
        }

        // Runs again after each banner entry is added, which resets the images and titles and
        // restarts the banner.
        banner.setImageLoader(new BannerImageLoader());
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setBannerAnimation(Transformer.Default);
        banner.setImages(imagesUrl);
        banner.setBannerTitles(bannertitles);
        banner.isAutoPlay(true);
        banner.setDelayTime(4000);
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Entries without a URL, including the default image, ignore taps.
                if (StringUtil.isEmpty(bannerPicInfoList.get(position).getUrl())) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, SimpleWebViewActivity.class);
                intent.putExtra("title", bannerPicInfoList.get(position).getTitle());
                intent.putExtra("url", bannerPicInfoList.get(position).getUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//进入顶部视图
                mContext.startActivity(intent);
            }
        });
    }

    public class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Paths starting with "http" or "drawable" are loaded as given; any other value is
            // passed through TokenUtils.getImagePath first. An empty path leaves the ImageView
            // untouched.
            String imgPath = (String) path;
            if (StringUtil.isNotEmpty(imgPath)) {
                if (imgPath.startsWith("http") || imgPath.startsWith("drawable")) {
                    ImageUtil.getImageLoader(mContext).displayImage(imgPath, imageView);
                } else {
                    ImageUtil.getImageLoader(mContext).displayImage(TokenUtils.getImagePath(imgPath), imageView);
                }
            }
        }
    }


    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText("礼品兑换");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));

    }

    public void initListView() {
        xListView = (XListView) findViewById(R.id.xlist);
        // Rows are reused, so the tips and tag visibilities are set in both branches; otherwise a
        // reused row would keep the tips or tags of an earlier item.
        baseAdapter = new AbstracrHolderAdapter<TbGoodsDetail>(mContext, tbGoodsDetails, R.layout.product_item) {

            @Override
            public void bindViewAndData(AbstracrHolderAdapter.ViewHolder holder, int position, final TbGoodsDetail item) {
                ((TextView) holder.getView(R.id.tv_nick)).setText(item.getTitle());
                if (StringUtil.isNotEmpty(item.getTips())) {
                    holder.getView(R.id.tv_tips).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_tips)).setText(item.getTips());
                } else {
                    holder.getView(R.id.tv_tips).setVisibility(View.GONE);
                }
                ((TextView) holder.getView(R.id.info1)).setText(item.getPrice() + "棵树");

                ((TextView) holder.getView(R.id.info2)).setText("库存" + item.getStock() + "件");
                // As in the banner, a value starting with "http" is used as is and any other value
                // goes through TokenUtils.getImagePath.
                if (StringUtil.isNotEmpty(item.getPicurls())) {
                    ImageView iv_favorite = (ImageView) holder.getView(R.id.iv_favorite);
                    if (item.getPicurls().startsWith("http")) {
                        ImageUtil.getImageLoader(mContext).displayImage(item.getPicurls(), iv_favorite);
                    } else {
                        ImageUtil.getImageLoader(mContext).displayImage(TokenUtils.getImagePath(item.getPicurls()), iv_favorite);
                    }
                }
                // Tags are separated by "#". Example: "new#hot#sale#gift" shows new, hot and sale,
                // while "new#hot" hides all three labels.
                String[] tags = item.getTags().split("#");
                if (tags.length >= 3) {
                    holder.getView(R.id.tv_pro_tag1).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_pro_tag2).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_pro_tag3).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_pro_tag1)).setText(tags[0]);
                    ((TextView) holder.getView(R.id.tv_pro_tag2)).setText(tags[1]);
                    ((TextView) holder.getView(R.id.tv_pro_tag3)).setText(tags[2]);

                } else {
                    holder.getView(R.id.tv_pro_tag1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pro_tag2).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pro_tag3).setVisibility(View.GONE);
                }
            }
        };
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(mContext, GoodsDetailAcivity.class);
                // position 包含列表头部，需减一
                intent.putExtra("data", tbGoodsDetails.get(position -1));
                // Forwards this screen's own "mytree" extra as the detail screen's "mytreeCount",
                // 0 if absent.
                intent.putExtra("mytreeCount", getIntent().getIntExtra("mytree",0));
                startActivity(intent);
            }
        });
        xListView.setAdapter(baseAdapter);
        // 设置可以上拉下拉
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        // 设置监听器
        xListView.setXListViewListener(this);
        mHandler = new Handler();

    }

    /**
     * Called after every goods response, success or failure, to stop whichever indicator is
     * running.
     */
    public void onLoadend() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    public void getGoodsList(final int page) {
        // Set before the request, so onLoadMore steps from this value even while the response is
        // pending.
        curpage = page;
        LoadingDialog ld_ = new LoadingDialog(mContext);

        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        map.put("pageindex", "" + page);
        HttpUtil.post(BizConstants.GOODS_DETAIL_LIST, map, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String json) {
                try {
                    BaseJson baseJson = Util.parse(json);
                    List<TbGoodsDetail> goodsDetails = new Gson()
                            .fromJson(
                                    (baseJson).getData(),
                                    new TypeToken<List<TbGoodsDetail>>() {
                                    }.getType());
                    // Page 1 replaces the list, so a refresh does not duplicate items; later pages
                    // append.
                    if (page == 1) {
                        tbGoodsDetails.clear();
                    }
                    // 满一页（10条）时认为还有下一页
                    if (goodsDetails.size() == 10) {
                        // Example: page 2 returns 10 items, so lastPageFull becomes true and the
                        // next pull asks for page 3; if page 3 returns 7, further pulls only stop
                        // the indicator.
                        lastPageFull = true;
                    } else {
                        lastPageFull = false;
                    }
                    tbGoodsDetails.addAll(goodsDetails);
                    // Notifying the adapter redraws the list with the updated contents at its position.
                    baseAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                // Any exception while parsing or updating is caught above, so the indicators are
                // still stopped here.
                onLoadend();

            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                ld_.onDismiss();
                onLoadend();
                UIUtil.toastShort(mContext, "当前网络开小差了");
            }
        });

    }

    @Override
    public void onRefresh() {
        // Reloads from page 1; the indicators are stopped right away and again by onLoadend when
        // the response arrives.
        getGoodsList(1);
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onLoadMore() {
        // When the last page was short there is nothing more to fetch, so only the indicator is
        // stopped.
        if (!lastPageFull)
            onLoadend();
        else {
            // The pre-increment stores the next page number in curpage before the call, and
            // getGoodsList assigns the same value again.
            getGoodsList(++curpage);
        }
    }

    public void updateHomeBanner() {
        // Sent with an empty map, not the common params used by the goods requests.
        Map<String, String> paramsMap = new HashMap<>();
        HttpUtil.post(BizConstants.BANNER, paramsMap, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String json) {
                BaseJson baseJson = Util.parse(json);
                // status is compared as the string "true"; any other value shows the server's
                // message instead.
                if ("true".equals(baseJson.getStatus())) {
                    List<TbBannerInfo> tbBannerInfos = new Gson().fromJson((baseJson).getData(), new TypeToken<List<TbBannerInfo>>() {
                    }.getType());
                    if (tbBannerInfos == null || tbBannerInfos.size() == 0) {
                        return;
                    }
                    for (TbBannerInfo tb : tbBannerInfos) {
                        // Only type "3" entries are added to this banner; they go after the
                        // default image, which is kept at the front.
                        if (tb.getType().equals("3")) {
                            BannerPicInfo bannerPicInfo = new BannerPicInfo();
                            bannerPicInfo.setImage(TokenUtils.getImagePath(tb.getImage()));
                            bannerPicInfo.setNeedLogin("true".equals(tb.getNeedLogin()));
                            bannerPicInfo.setUrl(tb.getUrl());
                            if (StringUtil.isNotEmpty(tb.getTitle())) {
                                bannerPicInfo.setTitle(tb.getTitle());
                            }
                            bannerPicInfoList.add(bannerPicInfo);
                            // Rebuilt once per matching entry, so two matching entries rebuild the
                            // banner twice.
                            initBanner();
                        }
                    }

                } else {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
            }
        });
    }
}
