/*
 * Shows the user comments for one video in a list, fetched from the server by the video's id.
 * newInstance stores the video under the "data" argument. onCreateView builds the view, then
 * initListView reads that argument into tbVideoDetail and attaches an adapter over the shared
 * commendInfos list. getcommnetDetail then posts the id and, on a successful reply, refills
 * commendInfos and calls initListView again. initListView must run before getcommnetDetail,
 * because the request reads tbVideoDetail.getId().
 */
package com.valritro.com.gzedu.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valritro.com.gzedu.ActivityUtils.TokenUtils;
import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.CommentModel;
import com.valritro.com.gzedu.Base.TbVideoDetail;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.DateUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.ritrofit.image.ImageUtil;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabVideoEvaFragment extends Fragment {


    ListView stock_list;
    View mContentView;
    Context mContext;
    TbVideoDetail tbVideoDetail;
    List<CommentModel> commendInfos = new ArrayList<CommentModel>();
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The order of the three calls below matters: initListView sets tbVideoDetail and
        // stock_list, and getcommnetDetail dereferences tbVideoDetail.
        mContentView = inflater.inflate(R.layout.tablayout_video_eva, null);
        ButterKnife.bind(this, mContentView);
        mContext = getActivity();
        initListView();
        getcommnetDetail();
        return mContentView;
    }

    /**
     * Use this factory rather than the constructor so the video travels in the arguments Bundle
     * under "data", which initListView reads back.
     */
    public static TabVideoEvaFragment newInstance(TbVideoDetail video) {
        TabVideoEvaFragment  fragment = new TabVideoEvaFragment();
        Bundle data = new Bundle();
        data.putSerializable("data", video);
        fragment.setArguments(data);
        return fragment;
    }


    /**
     * Called once on creation and again after each successful fetch; every call builds a fresh
     * adapter over commendInfos, so the list redraws with the new contents.
     */
    public void initListView() {
        if(getArguments()!=null){
            tbVideoDetail = (TbVideoDetail) getArguments().getSerializable("data");
        }
        stock_list = (ListView) mContentView.findViewById(R.id.stock_list);
        stock_list.setAdapter(new AbstracrHolderAdapter<CommentModel>(mContext,commendInfos,R.layout.all_appraise_layout) {

            @Override
            public void bindViewAndData(ViewHolder holder, int position, CommentModel item) {

                // Defaults to five stars and keeps that value when the rating string is missing or
                // not a number, since the parse failure is swallowed.
                Float rating = 5f;
                try{
                    rating = Float.parseFloat(item.getRating());
                }catch (Exception e){}

                ((RatingBar)holder.getView(R.id.tb_ratingbar)).setRating(rating);
                ((RatingBar)holder.getView(R.id.tb_ratingbar)).setIsIndicator(true);
                // The grade code is mapped through BizConstants.revgrademap and parseEmpty guards
                // against an unknown code; comments with no nickname show an anonymous label
                // instead.
                if (StringUtil.isNotEmpty(item.getNick())) {
                    ((TextView)holder.getView(R.id.tv_nick)).setText(item.getNick() + "  " + StringUtil.parseEmpty(BizConstants.revgrademap.get(item.getGrade())));
                } else {
                    ((TextView)holder.getView(R.id.tv_nick)).setText("匿名~~");
                }
                ((TextView)holder.getView(R.id.info1)).setText(DateUtil.getStringByFormat(new Date(Long.parseLong(item.getTimestamp()) * 1000), "yyyy-MM-dd HH:mm:ss"));
                ((TextView)holder.getView(R.id.tv_feather_desc)).setText(item.getContent());
                ImageView view= (ImageView)holder.getView(R.id.iv_favorite);
                // An empty header image path falls back to the bundled level-one study icon.
                if (StringUtil.isNotEmpty(item.getHeaderimg())) {
                    ImageUtil.load(TokenUtils.getImagePath(item.getHeaderimg()), view);
                } else {
                    ImageUtil.load(R.drawable.icon_study_level1, view);
                }
                // The row layout has a reply area that this list never fills, so both reply views
                // are hidden for every row.
                holder.getView(R.id.reply).setVisibility(View.GONE);
                holder.getView(R.id.rl_reply).setVisibility(View.GONE);

            }
        });
    }

    public void  getcommnetDetail(){
        // The only request parameter is objectid, the id of the video passed to newInstance.
        Map map = new HashMap<String,String>();
        map.put("objectid",tbVideoDetail.getId());
        HttpUtil.post(BizConstants.COMMENT_BYID,map, new ResultCallBack() {
            @Override
            public void onSuccess(String url,  String result) {
                BaseJson bj = Util.parse(result);
                // Only a status of exactly "true" counts as success; any other status shows a
                // failure toast and leaves the current list unchanged.
                if ("true".equals(bj.getStatus())) {
                    String json = bj.getData();
                    try {
                        List<CommentModel> infos = new Gson().fromJson(json, new TypeToken<List<CommentModel>>() {
                        }.getType());
                        // The old comments are replaced, not appended to, so repeated fetches do
                        // not show duplicate rows.
                        commendInfos.clear();
                        commendInfos.addAll(infos);
                        initListView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIUtil.toastShort(mContext, "解析异常");
                    }
                }else{
                    UIUtil.toastShort(mContext, "获取失败");
                }


            }

            @Override
            public void onFailure(int statusCode,  String message, Throwable throwable) {
                // Network-level failures only show a toast, and nothing is retried.
                UIUtil.toastShort(mContext,"网络操作失败");
            }

        });

    }

}
