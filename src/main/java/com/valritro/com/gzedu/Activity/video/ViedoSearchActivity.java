/*
 * Shows a paged, filterable list of teacher videos and opens a chosen video's lesson screen.
 * filterMap_ is the shared state: intent extras, popup callbacks and the search popup write filter
 * keys into it. loadVideos copies it into every list request together with the page index. Each
 * filter change reloads page 1, and pull-to-refresh and load-more drive the paging through the
 * XListView listener methods. initintent must run before initViews, because initViews issues the
 * first request with whatever filters the extras set.
 */
package com.valritro.com.gzedu.Activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valritro.com.gzedu.ActivityUtils.StringExMapUtils;
import com.valritro.com.gzedu.ActivityUtils.TokenUtils;
import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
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
import com.valritro.com.gzedu.component.LoadingDialog;
import com.valritro.com.gzedu.component.PopWindowUtil;
import com.valritro.com.gzedu.component.xlist.XListView;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.ImageUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the XListView listener so that pull-down calls onRefresh and pull-up calls
 * onLoadMore; initBaseView also registers this activity as the click listener for the filter bars,
 * which onClick handles.
 */
public class ViedoSearchActivity extends BaseNoActionBarAcitivity
		implements XListView.IXListViewListener {
	BaseAdapter baseAdapter;
	/**
	 * Active request conditions keyed by server parameter name, plus "pageindex"; a key stays in
	 * effect for every later request until a callback removes it. ConcurrentHashMap accepts no
	 * null values, so every value put here must be non-null.
	 */
	private ConcurrentHashMap<String, String> filterMap_ = new ConcurrentHashMap<String, String>();
	/**
	 * Passed only to the search popup; nothing in this class writes to it.
	 */
	private Map<String, String> sortMap_ = new HashMap<String, String>();
	XListView xListView;
	List<TbVideoDetail> tbVideoDetails = new ArrayList<TbVideoDetail>();
	/**
	 * Page number of the last list request; onLoadMore increments it and the failure callback
	 * rolls it back.
	 */
	int curpage;
	Handler mHandler;
	public String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_video);
		initintent();
		initViews(savedInstanceState);
	}

	/**
	 * Every extra is optional. The subject is shown as the label and stored as the id from
	 * BizConstants.subjectmap; "type" is stored as "menuid".
	 */
	public void initintent() {
		String subject = getIntent().getStringExtra("subject");
		if (StringUtil.isNotEmpty(subject)) {
			((TextView) findViewById(R.id.tv_subject)).setText(subject);
			filterMap_.put("subject", BizConstants.subjectmap.get(subject));
		}
		String type = getIntent().getStringExtra("type");
		if (StringUtil.isNotEmpty(type)) {
			filterMap_.put("menuid", type);
		}
		String label = getIntent().getStringExtra("label");
		if (StringUtil.isNotEmpty(label)) {
			filterMap_.put("label", label);
		}

	}

	/**
	 * initBaseView must run before loadVideos(1), because the response callbacks use the xListView
	 * and baseAdapter that it creates.
	 */
	public void initViews(Bundle savedInstanceState) {
		findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("名师视频");
		findViewById(R.id.ll_henader_bg).setBackgroundColor(
				getResources().getColor(R.color.bg_2fc0bc));
		findViewById(R.id.header_rl).setBackgroundColor(
				getResources().getColor(R.color.bg_2fc0bc));

		((TextView) findViewById(R.id.title)).setTextColor(getResources()
				.getColor(R.color.white));

		initBaseView();
		loadVideos(1);
	}

	public void initBaseView() {

		findViewById(R.id.lin_sort).setOnClickListener(this);
		findViewById(R.id.ll_grade).setOnClickListener(this);
		findViewById(R.id.lin_subject).setOnClickListener(this);
		findViewById(R.id.lin_search).setOnClickListener(this);
		findViewById(R.id.ll_aera).setOnClickListener(this);

		findViewById(R.id.ll_style).setOnClickListener(this);

		xListView = (XListView) findViewById(R.id.xlist);
		xListView.setPullLoadEnable(true);
		// The adapter is built on the same tbVideoDetails list that loadVideos clears and fills,
		// so notifyDataSetChanged is enough to show new data.
		baseAdapter = new AbstracrHolderAdapter<TbVideoDetail>(mContext,
				tbVideoDetails, R.layout.favorite_video_item) {

			@Override
			public void bindViewAndData(ViewHolder holder, int position,
					TbVideoDetail bean) {

				((TextView) holder.getView(R.id.tv_nick)).setText(bean
						.getCourse());
				// An empty price or "0" shows as free; a price of "25" shows as "￥25元".
				if ((!StringUtil.isEmpty(bean.getPrice())&& (!bean.getPrice().equals("0")))) {
					((TextView) holder.getView(R.id.tv_price)).setText("￥"+bean
							.getPrice() + "元");
				} else {
					((TextView) holder.getView(R.id.tv_price)).setText("免费");
				}
				((TextView) holder.getView(R.id.info2)).setText(StringUtil
						.parseEmpty(bean.getCounts() + "次预览"));

				((TextView) holder.getView(R.id.info1)).setText(bean
						.getTeacher());
				if (StringUtil.isNotEmpty(bean.getIndexurl())) {
					// Absolute http(s) URLs are loaded as they are; any other value is treated as
					// a relative path and resolved through TokenUtils.getImagePath.
					if (bean.getIndexurl().startsWith("http")) {
						ImageUtil.getImageLoader(ViedoSearchActivity.this)
								.displayImage(
										bean.getIndexurl(),
										(ImageView) holder.getView(R.id.iv_favorite));
					} else {
						ImageUtil.getImageLoader(ViedoSearchActivity.this)
								.displayImage(
										TokenUtils.getImagePath((bean
												.getIndexurl())),
										(ImageView) holder.getView(R.id.iv_favorite));
					}

				}
			}

		};
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// the list has a header row, so shift to the data index
				final int curposition = position - 1;
				if (curposition == -1) {
					return;
				}
				// With 10 videos, position 11 gives index 10, the row after the data, which has no
				// video to open.
				if (curposition == tbVideoDetails.size()) {
					return;
				}
				// The read-count update and the lesson load run only inside the login callback;
				// curposition is final so the callback can capture it.
				LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {

					@Override
					public void callBack() {
							updatereadcount(tbVideoDetails.get(curposition));
							loadMenulist(curposition);

					}
				});
			}

		});
		xListView.setAdapter(baseAdapter);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		mHandler = new Handler();
	}

	/**
	 * Base parameters come first and the filters are merged over them, so a filter key overrides a
	 * base key of the same name. The request goes to BizConstants.ORDER_LIST_VIDEO.
	 */
	private void loadVideos(final int page) {
		curpage = page;
		filterMap_.put("pageindex", Integer.toString(page));
		Map<String, String> paramsMap = ParamUtils.genParamsMap(mContext);
		paramsMap.putAll(filterMap_);
		HttpUtil.post(BizConstants.ORDER_LIST_VIDEO, paramsMap,
				new ResultCallBack() {
					@Override
					public void onFailure(int statusCode, String errorMsg,
							Throwable t) {
						// the page was not loaded: the next load-more asks for it again
						curpage = page - 1;
						onLoadend();
					}

					@Override
					public void onSuccess(String tag, String result) {
						BaseJson json_ = Util.parse(result);

						// Only the string status "true" updates the list; any other status leaves
						// the list and the indicators as they are.
						if ("true".equals(json_.getStatus())) {
							try {
								List<TbVideoDetail> educationcourses = new Gson()
										.fromJson(
												json_.getData(),
												new TypeToken<List<TbVideoDetail>>() {
												}.getType());
								// Page 1 replaces the list and later pages append to it: a refresh
								// after 30 loaded items clears them and then adds the new first
								// page.
								if (page == 1) {
									tbVideoDetails.clear();
								}
								// a full page of 10 means more pages may follow
								if (educationcourses.size() == 10) {
									// The flag here is true after a full page of 10. onLoadMore
									// fetches the next page only while it is true. A page of 7
									// sets it false. Either way the indicators stop.
									lastPageFull = true;
									onLoadend();
								} else {

									lastPageFull = false;
									onLoadend();
								}

								tbVideoDetails.addAll(educationcourses);
								// Redraws the changed rows, keeping the scroll position.
								baseAdapter.notifyDataSetChanged();

							} catch (Exception e) {

							}
						}

					}

				});
	}

	@Override
	public void onClick(View v) {
		// Each filter bar opens its popup under R.id.ll_sort; the choice comes back through the
		// matching callback field, which edits filterMap_ and reloads page 1.
		switch (v.getId()) {
		case R.id.icon1:
			finish();
			break;
		case R.id.lin_search:
			PopupWindow showCustomedSearch = PopWindowUtil.getCustomedSearch(
					mContext, mapCallBack, filterMap_, sortMap_);
			showCustomedSearch.showAsDropDown(findViewById(R.id.ll_sort));
			break;
		case R.id.lin_subject:
			PopupWindow showCustomedSubject = PopWindowUtil
					.getCustomedSubject(mContext, subjectchoseback);
			showCustomedSubject.showAsDropDown(findViewById(R.id.ll_sort));

			break;
		case R.id.ll_aera:
			PopupWindow pricepop = PopWindowUtil.getPriceWin(mContext,
					pricechoseback);
			pricepop.showAsDropDown(findViewById(R.id.ll_sort));
			break;
		case R.id.ll_grade:
			PopupWindow popupwin = PopWindowUtil.getCustomedYears(mContext,
					gradechoseback);
			popupwin.showAsDropDown(findViewById(R.id.ll_sort));
			break;
		case R.id.ll_style:
			PopupWindow typepop = PopWindowUtil.getViedoType(mContext,
					typechoseback);
			typepop.showAsDropDown(findViewById(R.id.ll_sort));
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 6000 returns a city. "全国" removes the city filter and any other name sets
		// it. A null city returns before the super call.
		if (resultCode == Activity.RESULT_OK && requestCode == 6000) {
			cityName = data.getStringExtra("city");
			if (cityName == null) {
				return;
			}
			((TextView) findViewById(R.id.tv_aera)).setText(cityName);

			if (cityName.equals("全国")) {
				filterMap_.remove("city");
			} else
				filterMap_.put("city", "" + cityName);
			loadVideos(1);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		// The indicators are stopped at once, without waiting for the response.
		loadVideos(1);
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * Stops both the refresh and load-more indicators; it is called from the response paths and
	 * from onLoadMore.
	 */
	public void onLoadend() {

		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {

		// When the last page was short, no request is sent and only the footer stops. Otherwise,
		// with curpage at 2, page 3 is requested, and a failure sets curpage back to 2.
		if (!lastPageFull) {
			onLoadend();
		} else {
			curpage++;
			loadVideos(curpage);
		}

	}

	/**
	 * Shows the wait dialog, then posts the video id and the stored "username" to
	 * BizConstants.QUERY_MENU. The dialog is dismissed on both paths. On status "true" it opens
	 * YunStudyAcivity, passing the video as "data" and the parsed lesson list, wrapped in a
	 * TbVideoModel, as "menu".
	 */
	private void loadMenulist(final int position) {
		ld_.showWaitDialog();
		Map<String, String> paramsMap = ParamUtils.genParamsMap(mContext);
		paramsMap.put("videoid", "" + tbVideoDetails.get(position).getId());
		paramsMap.put("userid", SharedUtil.getString(mContext, "username"));
		HttpUtil.post(BizConstants.QUERY_MENU, paramsMap, new ResultCallBack() {
			@Override
			public void onFailure(int statusCode, String errorMsg, Throwable t) {
				ld_.onDismiss();

			}

			@Override
			public void onSuccess(String tag, String result) {
				BaseJson json_ = Util.parse(result);
				ld_.onDismiss();
				if ("true".equals(json_.getStatus())) {
					try {
						ArrayList<TbVideoList> menulist = new Gson()
								.fromJson(
										json_.getData(),
										new TypeToken<List<TbVideoList>>() {
										}.getType());
						Intent intent = new Intent(mContext,
								YunStudyAcivity.class);
						// If YunStudyAcivity is already at the top of the task, the existing
						// instance receives the intent instead of a new one being created.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("data", tbVideoDetails.get(position));
						TbVideoModel tbVideoModel = new TbVideoModel();
						tbVideoModel.setMenulist(menulist);
						intent.putExtra("menu", tbVideoModel);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		});
	}

	/**
	 * "no" clears the grade filter; any other value is a grade code, stored as is and shown
	 * through BizConstants.revgrademap. Either choice reloads page 1.
	 */
	public PopWindowUtil.CallBack gradechoseback = new PopWindowUtil.CallBack() {

		@Override
		public void chose(String grade) {
			if (grade.equals("no")) {
				filterMap_.remove("grade");
				((TextView) findViewById(R.id.tv_grade)).setText("不限");
			} else {
				String gradename = BizConstants.revgrademap.get(grade);
				((TextView) findViewById(R.id.tv_grade)).setText(gradename);
				filterMap_.put("grade", grade);
			}
			loadVideos(1);
		}
	};

	public PopWindowUtil.CallBack subjectchoseback;
	{
		// The instance initializer runs during construction, so the callback is set before onClick
		// can pass it to a popup. The subject name is shown, and its id from
		// BizConstants.subjectmap is sent.
		subjectchoseback = new PopWindowUtil.CallBack() {

			@Override
			public void chose(String subject) {
				if (subject.equals("no")) {
					filterMap_.remove("subject");
					((TextView) findViewById(R.id.tv_subject)).setText("科目");
				} else {
					String subjectid = BizConstants.subjectmap.get(subject);
					((TextView) findViewById(R.id.tv_subject)).setText(subject);
					filterMap_.put("subject", subjectid);
				}
				loadVideos(1);
			}
		};
	}

	/**
	 * Sends the current count plus one as the new read number: a count of 41 sends readnum 42. The
	 * response is ignored and the bean's local count is not changed, so the row keeps its old
	 * number.
	 */
	public void updatereadcount(TbVideoDetail bean) {
		new LoadingDialog(mContext);
		Map<String, String> paramsMap = ParamUtils.genParamsMap(mContext);
		paramsMap.put("id", "" + bean.getId());
		paramsMap.put("readnum", "" + (bean.getCounts().intValue()+1));
		HttpUtil.post(BizConstants.VIDEO_READNUM, paramsMap,
				new ResultCallBack() {
					@Override
					public void onFailure(int statusCode, String errorMsg,
										  Throwable t) {

					}

					@Override
					public void onSuccess(String tag, String result) {
					}
				});
	}

	/**
	 * cond is compared with the first three entries of BizConstants.videotypelist, and a match is
	 * stored as "menuid". A value that matches none of them and is not "no" leaves "menuid"
	 * unchanged, but page 1 is still reloaded.
	 */
	public PopWindowUtil.CallBack typechoseback = new PopWindowUtil.CallBack() {

		public void chose(String cond) {
			((TextView) findViewById(R.id.tv_sort)).setText(cond);
			if ("no".equals(cond)) {
				filterMap_.remove("menuid");
				((TextView) findViewById(R.id.tv_style)).setText("不限");
			}
			if (BizConstants.videotypelist.get(0).equals(cond)) {
				((TextView) findViewById(R.id.tv_style)).setText("冲刺课");
				filterMap_.put("menuid", cond);
			}
			if (BizConstants.videotypelist.get(1).equals(cond)) {
				((TextView) findViewById(R.id.tv_style)).setText("专题课");
				filterMap_.put("menuid", cond);
			}
			if (BizConstants.videotypelist.get(2).equals(cond)) {
				((TextView) findViewById(R.id.tv_style)).setText("入门课");
				filterMap_.put("menuid", cond);
			}

			// TODO:是否应该使用map？

			loadVideos(1);
		}
	};
	/**
	 * "0" means free, "1" means paid and "no" removes the price filter; any other value keeps the
	 * current filter and still reloads.
	 */
	public PopWindowUtil.CallBack pricechoseback = new PopWindowUtil.CallBack() {
		@Override
		public void chose(String value) {
			if ("0".equals(value)) {
				((TextView) findViewById(R.id.tv_aera)).setText("免费");
				filterMap_.put("price", value);
			} else if ("1".equals(value)) {
				((TextView) findViewById(R.id.tv_aera)).setText("付费");
				filterMap_.put("price", "1");
			}
			if ("no".equals(value)) {
				((TextView) findViewById(R.id.tv_aera)).setText("不限");
				filterMap_.remove("price");
			}
			loadVideos(1);
		}
	};

	/**
	 * Each of the four conditions is set when present and non-empty, or removed otherwise, so
	 * every popup result replaces all four. The popup key "sale" is sent as "sell". A null map
	 * returns without reloading.
	 */
	private PopWindowUtil.MapCallBack mapCallBack = new PopWindowUtil.MapCallBack() {
		@Override
		public void chose(Map<String, String> moreCondition) {
			if (moreCondition == null)
				return;
			// 性别sex
			if (StringUtil.isNotEmpty(moreCondition.get("sex")))
				filterMap_.put("sex", moreCondition.get("sex"));
			else
				filterMap_.remove("sex");
			// 教龄teachage
			if (StringUtil.isNotEmpty(moreCondition.get("teachage")))
				filterMap_.put("teachage", moreCondition.get("teachage"));
			else
				filterMap_.remove("teachage");
			// 教学方式mode：：style
			if (StringUtil.isNotEmpty(moreCondition.get("style")))
				filterMap_.put("style", moreCondition.get("style"));
			else
				filterMap_.remove("style");
			// 课程特色sellpoint
			if (StringUtil.isNotEmpty(moreCondition.get("sale")))
				filterMap_.put("sell", moreCondition.get("sale"));
			else
				filterMap_.remove("sell");
			// Logs the full filter map as a string before the reload, so the conditions actually
			// sent can be checked in logcat.
			Log.i("===>>", StringExMapUtils.mapToString(filterMap_));
			loadVideos(1);
		}
	};

}
