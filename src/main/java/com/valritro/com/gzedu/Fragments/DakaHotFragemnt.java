/*
 * Shows the posts of one check-in channel as a paged list with pull-to-refresh and load-more, and
 * lets the user add, like, report or delete posts. newInstance stores the channel object and a
 * type string in the arguments. onCreateView reads the channel back, and loaddata sends its id,
 * the type and the stored username with each page request. Page 1 replaces dakadetaillist and
 * later pages append to it, while curpage and lastPageFull decide whether onLoadMore asks for
 * another page. Each row's buttons call sendLike, complain or detele, which post to the server and
 * report the result by toast.
 */
package com.valritro.com.gzedu.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valritro.com.gzedu.Activity.focus.DakaContentAddActivity;
import com.valritro.com.gzedu.ActivityUtils.DoubleClickUtils;
import com.valritro.com.gzedu.ActivityUtils.FloatUtils;
import com.valritro.com.gzedu.ActivityUtils.TokenUtils;
import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.BeanInfo.DakaDetaikModel;
import com.valritro.com.gzedu.BeanInfo.UserCheckInInfo;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.DateUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.component.LoadingDialog;
import com.valritro.com.gzedu.component.xlist.XListView;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.ritrofit.image.ImageUtil;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DakaHotFragemnt extends Fragment implements XListView.IXListViewListener {
	View mContentView;
	Context mContext;
	private Context context_;
	XListView class_list;
	BaseAdapter baseAdapter;
	private List<DakaDetaikModel> dakadetaillist = new ArrayList<DakaDetaikModel>();
	/**
	 * Last page the server answered with status "true"; onLoadMore requests curpage + 1.
	 */
	int curpage;
	/**
	 * Set by loaddata from the size of the latest page and read by onLoadMore.
	 */
	public boolean lastPageFull;
	DisplayImageOptions options;
	protected LoadingDialog ld_;

	UserCheckInInfo userCheckInInfo;

	/**
	 * The channel goes in as a Serializable under "channel" and the type string under "type";
	 * onCreateView and loaddata read them back with those keys.
	 */
	public static DakaHotFragemnt newInstance(UserCheckInInfo checkinfo,String type) {
		DakaHotFragemnt fragment = new DakaHotFragemnt();
		Bundle bundle = new Bundle();
		bundle.putSerializable("channel", checkinfo);
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.frag_daka_detail, null);
		ButterKnife.bind(this, mContentView);
		mContext = getActivity();
		context_ = getActivity();
		initListView();
		initOnclick();
		mContentView.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
		// Read after initOnclick without harm, because the click listeners only read
		// userCheckInInfo when clicked. loaddata first runs from onResume, after onCreateView has
		// set it.
		userCheckInInfo=(UserCheckInInfo) getArguments().getSerializable("channel");

		return mContentView;
	}

	public void initOnclick(){
		// tv_comment and lin_pl both open the same add screen, passing the channel id as a string
		// extra.
		mContentView.findViewById(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DoubleClickUtils.isDoubleClick()){
					Intent intent =new Intent(mContext, DakaContentAddActivity.class);
					intent.putExtra("channelid",""+userCheckInInfo.getId());
					startActivity(intent);
				}
			}
		});

		mContentView.findViewById(R.id.lin_pl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DoubleClickUtils.isDoubleClick()){
					Intent intent =new Intent(mContext, DakaContentAddActivity.class);
					intent.putExtra("channelid",""+userCheckInInfo.getId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		loaddata(1);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context_ = context;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initListView() {
		class_list = (XListView) mContentView.findViewById(R.id.class_list);
		class_list.setDividerHeight(0);
		class_list.setFocusable(false);
		baseAdapter = new AbstracrHolderAdapter<DakaDetaikModel>(mContext, dakadetaillist, R.layout.daka_list_layout) {
			// Binds one row. The timestamp string is in seconds and gets "000" appended before
			// parsing, so "1500000000" becomes 1500000000000 ms. Literal backslash-n pairs in the
			// content become real line breaks.
			@Override
			public void bindViewAndData(final ViewHolder holder, final int position, final DakaDetaikModel info) {
				// An empty like count is shown as "0".
				if (StringUtil.isNotEmpty(info.getZancount())) {
					((TextView) holder.getView(R.id.zan)).setText(info.getZancount());
				} else {
					((TextView) holder.getView(R.id.zan)).setText("0");
				}
				// Any non-empty isZan shows the red icon. This class sets "1" for a like and "" on
				// rollback.
				if (StringUtil.isNotEmpty(info.getIsZan())) {
					holder.getView(R.id.img_fav).setBackground(getResources().getDrawable(R.drawable.zancountred));
				} else {
					holder.getView(R.id.img_fav).setBackground(getResources().getDrawable(R.drawable.zancount));
				}

				((TextView)holder.getView(R.id.info1)).setText(DateUtil.getStringByFormat(new Date(Long.parseLong(info.getTimestamp() + "000")),"yyyy-MM-dd HH:mm:ss"));
				((TextView) holder.getView(R.id.tv_feather_desc)).setText(info.getContent().replace("\\n","\n"));
				ImageView iv_favorite = ((ImageView) holder.getView(R.id.iv_favorite));

				// Posts without a header image fall back to a local drawable.
				if (StringUtil.isNotEmpty(info.getHeaderimg())) {
					ImageUtil.load(TokenUtils.getImagePath(info.getHeaderimg()),iv_favorite);
				}else{
					ImageUtil.load(R.drawable.icon_study_level1,iv_favorite);
				}

				// The nickname is followed by a grade label looked up in revgrademap by the post's
				// grade. Posts without a nickname show fixed placeholder text instead.
				if (StringUtil.isNotEmpty(info.getNick())) {
					((TextView) holder.getView(R.id.tv_nick)).setText(info.getNick()+"  "+StringUtil.parseEmpty(BizConstants.revgrademap.get(info.getGrade())));
				} else {
					((TextView) holder.getView(R.id.tv_nick)).setText("无昵称~~");
				}

				holder.getView(R.id.lin_fav).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Compares the stored username with the post's userid, so a user can't
						// like their own post.
						if (SharedUtil.getString(mContext, "username").equals(info.getUserid())) {
							UIUtil.toastShort(mContext, "不能点赞自己");
							return;
						}
						// The like is shown immediately, before the server answers.
						// sendLike rolls it back if the status is not "true". For example,
						// a count of "4" shows "5" and returns to "4" on rejection.
						info.setIsZan("1");
						info.setZancount("" + (FloatUtils.parseInt(info.getZancount()) + 1));
						baseAdapter.notifyDataSetChanged();
						// The row position is passed so a rollback edits the same index in
						// dakadetaillist.
						sendLike(info, position);
					}
				});
				// Opens the report/delete menu for this row's post.
				holder.getView(R.id.img_op).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initPopuptWindow(info);
					}
				});
			}
		};
		// Empty handler, so a row reacts only through its own buttons.
		class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		class_list.setAdapter(baseAdapter);
		// Both pull directions are enabled, and this fragment receives onRefresh and onLoadMore.
		class_list.setPullLoadEnable(true);
		class_list.setPullRefreshEnable(true);
		class_list.setXListViewListener(this);
	}

	/**
	 * Stops both the header and footer indicators. It is called when load-more is refused or when
	 * a page comes back short.
	 */
	public void onLoadend() {
		class_list.stopRefresh();
		class_list.stopLoadMore();
		class_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		loaddata(1);
		class_list.stopRefresh();
		class_list.stopLoadMore();
		class_list.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// Fetches the next page only when the previous page came back full.
		// Otherwise it just stops the footer indicator.
		if (!lastPageFull) {
			onLoadend();
		} else {
			loaddata(curpage + 1);
		}
	}

	/**
	 * The request is built from genParamsMap plus channel id, page index, type and user id.
	 * curpage changes only when the response status is "true". For example, with curpage 2 a
	 * load-more asks for page 3; if that request fails, curpage stays 2 and the next load-more
	 * asks for 3 again.
	 */
	private void loaddata(final int page) {
		Map<String, String> map = ParamUtils.genParamsMap(mContext);
		map.put("pageindex", Integer.toString(page));
		Map<String, String> params = ParamUtils.genParamsMap(mContext);
		map.put("channelid",""+userCheckInInfo.getId());
		map.put("pageindex",""+page);
		map.put("type",getArguments().getString("type"));
		map.put("userid", SharedUtil.getString(mContext, "username"));
		// Entries from map are copied over params, so keys set here win over same-named defaults.
		params.putAll(map);
		HttpUtil.post(BizConstants.DAKA_LIST_DETAIL, params, new ResultCallBack() {
			@Override
			public void onSuccess(String url, String result) {
				final BaseJson bjson = Util.parse(result);
				if ("true".equals(bjson.getStatus())) {
					try {
						curpage = page;
						List<DakaDetaikModel> posts = new Gson().fromJson(bjson.getData(), new TypeToken<List<DakaDetaikModel>>() {
						}.getType());
						// Clearing only for page 1 lets a refresh replace the list, while later
						// pages append.
						if (page == 1) {
							dakadetaillist.clear();
						}
						// A full page of 10 means another page may exist; any shorter page ends loading.
						if(posts.size()==10){
							lastPageFull=true;
							// Turns pull-load back on after a full page.
							class_list.setPullLoadEnable(true);
						}else {
							lastPageFull = false;
							onLoadend();
						}
						dakadetaillist.addAll(posts);
						baseAdapter.notifyDataSetChanged();
					} catch (Exception e) {

					}
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMessage, Throwable t) {
			}
		});
	}

	/**
	 * Posts the post's uuid and the current user id. Only a reply whose status is not "true"
	 * undoes the like started in bindViewAndData: it clears isZan, subtracts one from the count at
	 * that list position, redraws, and shows the server's message.
	 */
	public void sendLike(final DakaDetaikModel model, final int position) {
		Map<String, String> map = ParamUtils.genParamsMap(mContext);
		map.put("objectid", "" + model.getUuid());
		map.put("userid", SharedUtil.getString(mContext, "username"));
		HttpUtil.post(BizConstants.DAKA_LIST_ZAN, map, new ResultCallBack() {
			@Override
			public void onSuccess(String url, String result) {
				final BaseJson bjson = Util.parse(result);
				if (!"true".equals(bjson.getStatus())) {
					dakadetaillist.get(position).setIsZan("");
					dakadetaillist.get(position).setZancount("" + (FloatUtils.parseInt(dakadetaillist.get(position).getZancount()) - 1));
					baseAdapter.notifyDataSetChanged();
					UIUtil.toastShort(mContext, bjson.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMessage, Throwable t) {

			}
		});
	}

	//投诉
	public void complain(DakaDetaikModel model){
		// Reports a post by sending its uuid and the current user id. The list is not changed;
		// only a toast shows the outcome.
		Map<String, String> map = ParamUtils.genParamsMap(mContext);
		map.put("uuid","" + model.getUuid());
		map.put("userid", SharedUtil.getString(mContext, "username"));
		HttpUtil.post(BizConstants.DAKA_LIST_TS, map, new ResultCallBack() {
			@Override
			public void onSuccess(String url, String result) {
				final BaseJson bjson = Util.parse(result);
				if ("true".equals(bjson.getStatus())) {
					UIUtil.toastShort(mContext, "投诉成功");
				} else {
					UIUtil.toastShort(mContext, "投诉失败");
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMessage, Throwable t) {
			}
		});
	}

	//删除
	public void detele(DakaDetaikModel model){
		// Uses the same endpoint as complain but adds isChecked "-1". The local list is not
		// touched, so the post stays visible until the next loaddata, such as on refresh or
		// resume.
		Map<String, String> map = ParamUtils.genParamsMap(mContext);
		map.put("uuid","" + model.getUuid());
		map.put("isChecked","-1");
		map.put("userid", SharedUtil.getString(mContext, "username"));
		HttpUtil.post(BizConstants.DAKA_LIST_TS, map, new ResultCallBack() {
			@Override
			public void onSuccess(String url, String result) {
				final BaseJson bjson = Util.parse(result);
				if ("true".equals(bjson.getStatus())) {
					UIUtil.toastShort(mContext, "删除成功");
				} else {
					UIUtil.toastShort(mContext, "删除失败");
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMessage, Throwable t) {
			}
		});
	}

	/**
	 * Shows a menu anchored to the bottom of the activity's decor view and dims the activity
	 * background to 0.4. Because the menu is focusable and outside-touchable, any dismissal,
	 * including a tap outside, runs the listener that restores alpha 1.
	 */
	protected void initPopuptWindow(final DakaDetaikModel dakaDetaikModel) {

		View popupWindow_view = LayoutInflater.from(mContext).inflate(R.layout.op_popwindow_loyout, null, false);
		final PopupWindow popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 取得焦点
		popupWindow.setAnimationStyle(R.style.assess_dialog_anim);// 设置弹出窗体的动画效果
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		UIUtil.setBackgroundAlpha(getActivity(), 0.4f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				UIUtil.setBackgroundAlpha(getActivity(), 1f);
			}
		});

		((TextView)popupWindow_view.findViewById(R.id.tv_sex)).setText("投诉");
		((TextView)popupWindow_view.findViewById(R.id.tv_sex1)).setText("删除");

		popupWindow_view.findViewById(R.id.ll_but1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reporting is refused for the user's own posts; the menu closes either way.
				if (dakaDetaikModel.getUserid().equals(SharedUtil.getString(mContext, "username"))){
					UIUtil.toastShort(mContext, "不能投诉自己");
				}else{
					complain(dakaDetaikModel);
				}
				popupWindow.dismiss();
			}
		});

		popupWindow_view.findViewById(R.id.ll_but2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting is allowed only for the user's own posts; the menu closes either way.
				if (!dakaDetaikModel.getUserid().equals(SharedUtil.getString(mContext, "username"))){
					UIUtil.toastShort(mContext, "不能删除其他人");
				}else{
					detele(dakaDetaikModel);
				}
				popupWindow.dismiss();
			}
		});

		popupWindow_view.findViewById(R.id.ll_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Dismissing also triggers the dismiss listener, which restores the background
				// alpha.
				popupWindow.dismiss();
			}
		});
	}
}
