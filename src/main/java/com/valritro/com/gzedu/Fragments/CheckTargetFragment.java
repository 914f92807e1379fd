/*
 * Lists the logged-in user's check-in targets in a non-scrolling list under a header styled in the
 * fragment's own colour. Each onResume reloads the list from the server when the user is logged
 * in; otherwise it clears the list. Either way, initView rebuilds the adapter over the shared
 * inInfos list. Both add buttons go through a login check before they open the add screen or the
 * multi-list screen. Tapping a row fetches that target's detail by id and opens the detail screen
 * with it.
 */
package com.valritro.com.gzedu.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.Activity.focus.CheckTargetAddActivity;
import com.valritro.com.gzedu.Activity.focus.CheckTargetDetailActivity;
import com.valritro.com.gzedu.Activity.focus.CheckTargetMutiListActivity;
import com.valritro.com.gzedu.ActivityUtils.DoubleClickUtils;
import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Adapter.NoScrollListView;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.BeanInfo.UserCheckInInfo;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.component.LoadingDialog;
import com.valritro.com.gzedu.enumBean.CheckInStatusEnum;
import com.valritro.com.gzedu.enumBean.ImageLogoEnum;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckTargetFragment extends Fragment implements View.OnClickListener {

	View mContentView;
	Context mContext;
	@BindView(R.id.lv_checkin)
	NoScrollListView listView;
	@BindView(R.id.rl_add)
	LinearLayout addview;
	@BindView(R.id.rl_muti_add)
	LinearLayout enterview;

	/**
	 * The adapter and the item-click handler share this list, and row positions index straight
	 * into it.
	 */
	List<UserCheckInInfo> inInfos = new ArrayList<>();
	LoadingDialog ld;

	public static final int first = 1;
	public static final int second = 2;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.frag_checkin_layout, null);
		ButterKnife.bind(this, mContentView);
		mContext = getActivity();
		initheader();
		initView();
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When logged out, clearing and rebuilding removes any rows left from an earlier session.
		if (LoginUtil.isLogin(mContext)) {
			loadData();
		}else{
			inInfos.clear();
			initView();
		}

	}

	public void initheader() {
		mContentView.findViewById(R.id.icon1).setVisibility(View.GONE);
		((TextView) mContentView.findViewById(R.id.title)).setText("习惯打卡");
		mContentView.findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
		mContentView.findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
		((TextView) mContentView.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
		ld = new LoadingDialog(mContext);
	}

	public void initView() {
		// initView runs after every load, so it resets these listeners and builds a new adapter
		// each time instead of notifying the old one.
		addview.setOnClickListener(this::onClick);
		enterview.setOnClickListener(this::onClick);
		AbstracrHolderAdapter adapter = new AbstracrHolderAdapter<UserCheckInInfo>(mContext, inInfos, R.layout.item_checkin_layout) {
			@Override
			public void bindViewAndData(ViewHolder holder, int position, UserCheckInInfo model) {
				ImageView view=(ImageView) holder.getView(R.id.img_tip1);
				// The logo must hold a dash: the part before it selects the ImageLogoEnum, and a
				// second part of "1" picks the first drawable, with anything else picking the
				// second.
				String[] s=model.getLogo().split("-");
				ImageLogoEnum imageLogoEnum=ImageLogoEnum.getImageLogoEnumByType(s[0]);
				if(s[1].equals("1")){
					view.setImageDrawable(getResources().getDrawable(imageLogoEnum.getDrawableurlfirst()));
				}else{
					view.setImageDrawable(getResources().getDrawable(imageLogoEnum.getDrawableurlSecond()));
				}
				// The colour must be a string Color.parseColor accepts, such as "#RRGGBB", or it
				// throws IllegalArgumentException.
				holder.getView(R.id.lin_teach_count1).setBackgroundColor(Color.parseColor(model.getColor()));
				((TextView) holder.getView(R.id.tv_title)).setText(model.getTitle());
				((TextView) holder.getView(R.id.tv_subtitle)).setText(model.getSubTitle());
				((TextView) holder.getView(R.id.tv_day)).setText(model.getActualcount() + "天");
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps that come too quickly are ignored, so only one detail request is sent.
				if (DoubleClickUtils.isDoubleClick()) {
					// 设置不能快速重复点击
					return;
				}
				// The id comes from the tapped row, and the detail is fetched from the server
				// before the screen opens.
				goToDetailActivity(String.valueOf(inInfos.get(position).getId()));
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Views are compared by identity, with two separate checks, one for each button.
		if (view == addview) {
			// The add screen is started from the callback passed to LoginUtil.checkLogin, not
			// directly.
			LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
				@Override
				public void callBack() {
					startActivity(new Intent(mContext, CheckTargetAddActivity.class));
				}
			});
		}

		if (view == enterview) {
			LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
				@Override
				public void callBack() {
					startActivity(new Intent(mContext, CheckTargetMutiListActivity.class));
				}
			});
		}
	}

	public void loadData() {
		Map<String, String> map = ParamUtils.genParamsMap(mContext);
		map.put("userid", SharedUtil.getString(mContext, "username"));
		// The status is sent as the Simple enum's type turned into a string.
		map.put("status", "" + CheckInStatusEnum.Simple.getType());
		HttpUtil.post(BizConstants.LIST_CHECKIN, map, new ResultCallBack() {
			@Override
			public void onSuccess(String url, String result) {
				BaseJson json = Util.parse(result);
				// A response that is not ok leaves the list unchanged and shows no message.
				if (json.isOk()) {
					List<UserCheckInInfo> list = new Gson().fromJson(json.getData(), new TypeToken<List<UserCheckInInfo>>() {
					}.getType());
					inInfos.clear();
					// The list is replaced as a whole, and the call to initView then rebuilds the
					// adapter over it.
					inInfos.addAll(list);
					initView();
				}
			}

			@Override
			public void onFailure(int code, String errorMessage, Throwable e) {
				UIUtil.toastShort(mContext, "网络错误，请联系管理员");
			}
		});
	}


	public void goToDetailActivity(String id) {
		Map<String, String> map = ParamUtils.genParamsMap(mContext);
		map.put("userid", SharedUtil.getString(mContext, "username"));
		map.put("id", id);
		HttpUtil.post(BizConstants.CHECKIN_DETAIL, map, new ResultCallBack() {
			@Override
			public void onSuccess(String url, String result) {
				BaseJson json = Util.parse(result);
				if (json.isOk()) {
					// putExtra with an object needs UserCheckInInfo to be Serializable or
					// Parcelable.
					UserCheckInInfo detail = new Gson().fromJson(json.getData(), UserCheckInInfo.class);
					Intent intent = new Intent(mContext, CheckTargetDetailActivity.class);
					intent.putExtra("detail", detail);
					// The screen is started through the stored Context, not through the fragment's
					// own startActivity.
					mContext.startActivity(intent);
				}
			}

			@Override
			public void onFailure(int code, String errorMessage, Throwable e) {
				UIUtil.toastShort(mContext, "网络错误，请联系管理员");
			}
		});
	}
}
