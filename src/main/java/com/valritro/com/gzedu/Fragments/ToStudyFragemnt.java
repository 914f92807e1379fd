/*
 * Builds the study home screen: a colored header, an image banner, a horizontal strip of subjects
 * and a grid of videos. The banner reads bannerPicInfoList_, which starts with two local images
 * and grows as server banners arrive. The grid reads tbVideoDetails, which is replaced in place
 * when the video list response comes back. Every tap goes through LoginUtil.checkLogin, then
 * either opens the video search or, for a grid item, posts a read count and fetches the course
 * menu to open the study screen. Banner auto-play follows onResume and onPause.
 */
package com.valritro.com.gzedu.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.Activity.video.ViedoSearchActivity;
import com.valritro.com.gzedu.Activity.video.YunStudyAcivity;
import com.valritro.com.gzedu.ActivityUtils.TokenUtils;
import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Adapter.KmItemUtils;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.TbVideoDetail;
import com.valritro.com.gzedu.Base.TbVideoList;
import com.valritro.com.gzedu.Base.TbVideoModel;
import com.valritro.com.gzedu.BeanInfo.BannerPicInfo;
import com.valritro.com.gzedu.BeanInfo.KmInfo;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.component.HorizontalListView;
import com.valritro.com.gzedu.component.LoadingDialog;
import com.valritro.com.gzedu.component.NoScrollGridView;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.ImageUtil;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
import java.util.concurrent.ConcurrentHashMap;

public class ToStudyFragemnt extends Fragment implements View.OnClickListener {

    /**
     * Both fields are filled by ButterKnife.bind in onCreateView, so nothing may use them before
     * that call.
     */
    @BindView(R.id.mylist)
    HorizontalListView mylist;
    @BindView(R.id.banner)
    Banner banner;
    private Activity mContext;
    /**
     * Backs the video grid adapter. The HOME_LIST_VIDEO response replaces its contents, and grid
     * taps index into it by position.
     */
    List<TbVideoDetail> tbVideoDetails=new ArrayList<>();
    View mContentView;
   /**
    * Subject entries from KmItemUtils. Taps on the strip use their position to pick the subject
    * text from this list.
    */
   List<KmInfo> kmInfos;
    /**
     * Created in addDefaultBanner, which must run before initBanner hands it to the banner.
     */
    private BannerImageLoader bannerImageLoader;
    NoScrollGridView study_list;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("====*","oncreate");
    }
    /**
     * Request filters merged into the video list parameters. Only pageindex is set here, and
     * because putAll runs last it overrides a same-named key from genParamsMap.
     */
    private ConcurrentHashMap<String, String> filterMap_ = new ConcurrentHashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.student_home, null);
        ButterKnife.bind(this, mContentView);
        mContext = getActivity();
        // Order matters here: addDefaultBanner fills the banner list and creates the loader before
        // initBanner reads them. The two network calls then update the already built views when
        // their replies arrive.
        initheader();
        addDefaultBanner();
        initBanner();
        updateHomeBanner();
        initListview();
        initRecyclerView();
        getStudyVideoList(1);
        Log.i("====*","onCreateView");
        return mContentView;
    }
    public void initheader()
    {
        // Hides the first header icon, sets the title, gives both header containers the bg_2fc0bc
        // background and makes the title text white.
        mContentView.findViewById(R.id.icon1).setVisibility(View.GONE);
        ((TextView)mContentView.findViewById(R.id.title)).setText("暑假计划");
        mContentView.findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        mContentView.findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView)mContentView.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }
    public void initListview()
    {
      kmInfos =KmItemUtils.getListKm();
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        // getDrawableurl holds a drawable resource id, which is used directly as the item image
        // background.
        mylist.setAdapter(new AbstracrHolderAdapter<KmInfo>(mContext, kmInfos, R.layout.item_hlkm_layout) {
            @Override
            public void bindViewAndData(ViewHolder holder, int position, KmInfo info) {
                ((TextView)holder.getView(R.id.tv_km_item)).setText(info.getText());
                ((ImageView)holder.getView(R.id.img_km_item)).setBackground(getResources().getDrawable((info.getDrawableurl())));
            }
        });
        // Each tap first passes the login check. The callback then opens the video search with the
        // tapped subject's text as the subject extra.
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
                    @Override
                    public void callBack() {
                        Intent intent = new Intent(mContext, ViedoSearchActivity.class);
                        intent.putExtra("subject",kmInfos.get(position).getText());
                        startActivity(intent);
                    }
                });
            }
        });
        // The same login-gated search launch without a subject extra, attached to the rl_all_1
        // view.
        View.OnClickListener onClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
                    @Override
                    public void callBack() {
                        Intent intent = new Intent(mContext, ViedoSearchActivity.class);
                        startActivity(intent);
                    }
                });
            }
        };
        mContentView.findViewById(R.id.rl_all_1).setOnClickListener(onClickListener);
    }
    public void initBanner() {
        // Rebuilds parallel image and title lists from bannerPicInfoList_, so banner position n
        // maps to list entry n. With only the defaults loaded, position 1 is the second default.
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (BannerPicInfo tmp : bannerPicInfoList_) {
            images.add(tmp.getImage());
            titles.add(tmp.getTitle());
        }
        //设置banner样式
        banner.setImageLoader(bannerImageLoader);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置图片和标题集合
        banner.setImages(images);
        banner.setBannerTitles(titles);
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(6000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        //点击

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The clicked entry's url is passed to the search as label only when it is
                // non-empty. The two defaults never call setUrl, so they open the search without a
                // label.
                LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
                    @Override
                    public void callBack() {
                        String label= bannerPicInfoList_.get(position).getUrl();
                        Intent intent = new Intent(mContext, ViedoSearchActivity.class);
                        if (StringUtil.isNotEmpty(label)) {
                            intent.putExtra("label", label);
                        }

                        startActivity(intent);
                    }
                });
            }
        });
    }
    private List<BannerPicInfo> bannerPicInfoList_ = new ArrayList<>();
    private void addDefaultBanner() {
        bannerPicInfoList_.clear();
        BannerPicInfo tmp  ;
        tmp  = new BannerPicInfo();
        tmp.setImage("drawable://" + R.drawable.homebg_qwkc);
        tmp.setTitle("全网课程 点击进入");
        BannerPicInfo t2  = new BannerPicInfo();
        t2.setImage("drawable://" + R.drawable.homebg_mfts);
        t2.setTitle("免费听力 点击进入");
        bannerPicInfoList_.add(tmp);
        bannerPicInfoList_.add(t2);
        this.bannerImageLoader = new BannerImageLoader();
    }
    public void updateHomeBanner() {
        Map<String, String> map = new HashMap();
        // Posts an empty parameter map. The reply's data is parsed as a JSON array of banner
        // records.
        HttpUtil.post(BizConstants.BANNER, map, new ResultCallBack() {
            public void onSuccess(String tag, String json) {
                BaseJson baseJson = Util.parse(json);
                if("true".equals(baseJson.getStatus())) {
                    Gson gson = new Gson();
                    List<TbBannerInfo> tmpList = gson.fromJson(baseJson.getData(), new TypeToken<List<TbBannerInfo>>() {
                    }.getType());
                    // An empty or missing list leaves only the default banners.
                    if(tmpList != null && tmpList.size() != 0) {

                        for (TbBannerInfo tbBannerInfo : tmpList) {
                            // Only records of type "1" become banners; all other records are
                            // skipped.
                            if(tbBannerInfo.getType().equals("1")) {
                                BannerPicInfo tmp = new BannerPicInfo();
                                tmp.setImage(TokenUtils.getImagePath(tbBannerInfo.getImage()));
                                // needLogin is true only for the exact string "true". The title is
                                // copied only when it is non-empty.
                                tmp.setNeedLogin("true".equals(tbBannerInfo.getNeedLogin()));
                                tmp.setUrl(tbBannerInfo.getUrl());
                                if (StringUtil.isNotEmpty(tbBannerInfo.getTitle())) {
                                    tmp.setTitle(tbBannerInfo.getTitle());
                                }
                                bannerPicInfoList_.add(tmp);
                                // initBanner reruns after each added entry. For example, three
                                // type-1 records rebuild the banner three times, ending with five
                                // entries including the two defaults.
                                initBanner();
                            }
                        }
                    }
                } else {
                    // A status other than "true" shows the server message as a short toast.
                    // Network failures show nothing.
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }

            }

            public void onFailure(int statusCode, String errorInfo, Throwable tr) {

            }
        });
    }
    public void initRecyclerView()
    {
        // Looks up the grid and sets a fresh adapter over tbVideoDetails on every call. This is
        // how getStudyVideoList refreshes the grid after new data arrives.
        study_list = (NoScrollGridView) mContentView.findViewById(R.id.stock_list1);
        study_list.setAdapter(new AbstracrHolderAdapter<TbVideoDetail>(mContext, tbVideoDetails, R.layout.favorite_videogrid_item) {
            @Override
            public void bindViewAndData(ViewHolder holder, int position, TbVideoDetail detail) {
                ((TextView) holder.getView(R.id.tv_nick)).setText(detail.getCourse());
                // An empty price or "0" shows as free. Otherwise a price such as "30" is shown
                // with the currency sign before it and the unit after it.
                if(!StringUtil.isEmpty(detail.getPrice())&&!detail.getPrice().equals("0")){
                    ((TextView) holder.getView(R.id.info3)).setText("￥"+detail.getPrice()+"元");
                }
                else
                    ((TextView) holder.getView(R.id.info3)).setText("免费");

                // The old price appears, struck through, only when it is set and differs from the
                // price. For example, old "50" with price "30" shows it, while equal values hide
                // it.
                if(!StringUtil.isEmpty(detail.getOldprice())&& !detail.getOldprice().equals(detail.getPrice())){
                    //原价加删除线显示
                    ((TextView) holder.getView(R.id.tv_price2)).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_price2)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    ((TextView) holder.getView(R.id.tv_price2)).setText(detail.getOldprice());
                }else ((TextView) holder.getView(R.id.tv_price2)).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.info2)).setText(StringUtil.parseEmpty(detail.getCounts() + "热度"));

                // Absolute http URLs load as they are. Other paths are first resolved through
                // TokenUtils.getImagePath. An empty url starts no image load.
                if (StringUtil.isNotEmpty(detail.getIndexurl())) {
                    if(detail.getIndexurl().startsWith("http")) {
                        ImageUtil.getImageLoader(getContext()).displayImage(detail.getIndexurl(),(ImageView) holder.getView(R.id.iv_favorite));
                    } else {
                        ImageUtil.getImageLoader(getContext()).displayImage(TokenUtils.getImagePath(detail.getIndexurl()),(ImageView) holder.getView(R.id.iv_favorite));
                    }
                }


            }
        });
        study_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After the login check, the read count post and the menu request are sent in that
                // order, both for the item at the tapped position.
                LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
                    @Override
                    public void callBack() {
                        updatereadcount(tbVideoDetails.get(position));
                        loadMenulist(tbVideoDetails.get(position));
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-play follows visibility: it starts on resume and stops on pause.
        banner.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.stopAutoPlay();//停止轮播
    }
    private void getStudyVideoList(int page) {
        // Only page 1 is requested, from onCreateView. The page number is stored as a string in
        // filterMap_.
        filterMap_.put("pageindex", Integer.toString(page));

        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        map.putAll(filterMap_);

        HttpUtil.post(BizConstants.HOME_LIST_VIDEO, map, new ResultCallBack() {
            public void onSuccess(String tag, String json) {
                    BaseJson baseJson = Util.parse(json);
                    // The reply is parsed before the list is cleared. The contents are then
                    // replaced rather than appended, and initRecyclerView attaches a new adapter
                    // to show them.
                    if("true".equals(baseJson.getStatus())) {
                        try {
                            Gson gson = new Gson();
                            List<TbVideoDetail> list = gson.fromJson(baseJson.getData(), new TypeToken<List<TbVideoDetail>>() {
                            }.getType());
                            tbVideoDetails.clear();
                            tbVideoDetails.addAll(list);
                            initRecyclerView();
                        } catch (Exception e) {

                        }


                    }
            }

            public void onFailure(int statusCode, String errorInfo, Throwable tr) {
            }
        });
    }
    private void loadMenulist(TbVideoDetail tbVideoDetail) {
        // The wait dialog is dismissed on both success and failure, before any result is handled.
        final LoadingDialog ld = new LoadingDialog(getContext());
        ld.showWaitDialog();
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        map.put("videoid", tbVideoDetail.getId());
        // userid is the username saved in shared preferences.
        map.put("userid", SharedUtil.getString(mContext,"username"));
        HttpUtil.post(BizConstants.QUERY_MENU, map, new ResultCallBack() {
            public void onSuccess(String tag, String json) {
                    BaseJson baseJson = Util.parse(json);
                    ld.onDismiss();
                    if("true".equals(baseJson.getStatus())) {
                        try {
                            Gson gson = new Gson();
                            // The menu entries are wrapped in a TbVideoModel and sent, together
                            // with the video detail, to YunStudyAcivity. SINGLE_TOP reuses that
                            // activity if it is already on top of the stack.
                            ArrayList<TbVideoList> list = gson.fromJson(baseJson.getData(), new TypeToken<List<TbVideoList>>() {
                            }.getType());
                            Intent intent = new Intent(mContext, YunStudyAcivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("data", tbVideoDetail);
                            TbVideoModel tbVideoModel=new TbVideoModel();
                            tbVideoModel.setMenulist(list);
                            intent.putExtra("menu",tbVideoModel);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
            }

            public void onFailure(int statusCode, String errorInfo, Throwable tr) {
                ld.onDismiss();
            }
        });
    }
    public void updatereadcount(TbVideoDetail tbVideoDetail)
    {

        LoadingDialog ld = new LoadingDialog(mContext);
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("id", tbVideoDetail.getId() + "");
        // Sends the local count plus one, e.g. counts 41 sends readnum "42"; a missing count is
        // taken as 0. The local TbVideoDetail is not updated, and the reply is ignored.
        params.put("readnum", ((tbVideoDetail.getCounts() == null ? 0 : tbVideoDetail.getCounts().intValue()) + 1)+"");
        HttpUtil.post(BizConstants.VIDEO_READNUM, params, new ResultCallBack() {
            @Override
            public void onSuccess(String tag, String json) {

            }

            @Override
            public void onFailure(int statusCode, String errorInfo, Throwable tr) {
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Resolves banner image paths for the banner widget, treating each path object as a String.
     */
    public class BannerImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            String imgUrl = (String) path;
            if(StringUtil.isNotEmpty(imgUrl)) {
                if(imgUrl.startsWith("http") || imgUrl.startsWith("drawable")) {
                    ImageUtil.getImageLoader(getContext()).displayImage(imgUrl, imageView);
                } else {
                    ImageUtil.getImageLoader(getContext()).displayImage(TokenUtils.getImagePath(imgUrl), imageView);
                }
            }
        }
    }
}
