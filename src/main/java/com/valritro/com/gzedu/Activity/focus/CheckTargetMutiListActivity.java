/*
 * Shows the signed-in user's multi-person check-in entries and opens either an entry's detail or
 * the add screen. onResume posts to the list endpoint when logged in, refills inInfos from the
 * parsed reply and rebuilds the adapter through initView. Each row takes its icon, colour and
 * start badge from its item. Tapping a row fetches that entry again by id before opening detail,
 * and the add button runs behind a login check.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.ActivityUtils.DoubleClickUtils;
import com.valritro.com.gzedu.ActivityUtils.StringExMapUtils;
import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Adapter.NoScrollListView;
import com.valritro.com.gzedu.Base.BaseActivity;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.BeanInfo.UserCheckInInfo;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.DateUtil;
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
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 打卡首页
 */
public class CheckTargetMutiListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate and used as the context for every request, toast and
     * intent.
     */
    Context mContext;
    @BindView(R.id.lv_checkin)
    NoScrollListView listView;
    /**
     * The adapter and the item click handler share this list. loadData clears and refills this
     * same instance, so a position in the list view indexes straight into it.
     */
    List<UserCheckInInfo> inInfos = new ArrayList<>();
    @BindView(R.id.rl_add)
    LinearLayout addview;
    LoadingDialog ld;
    public static final int first = 1, second = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_muti_checkin_layout);
        // This must run before initView, which dereferences addview and listView; until the
        // binding runs, both are null.
        ButterKnife.bind(this);
        mContext = this;
        initheader();
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the screen, so a newly added entry shows once it is fetched
        // again. When logged out, the list keeps what it last held.
        if (LoginUtil.isLogin(mContext)) {
            loadData();
        }
    }

    public void initheader() {
        findViewById(R.id.icon1).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText("多人打卡");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }

    public void initView() {
        addview.setOnClickListener(this);
        // Each call builds a new adapter over inInfos. loadData calls initView again after
        // refilling the list, which is how new data reaches the screen, and the listeners are set
        // again each time.
        AbstracrHolderAdapter adapter = new AbstracrHolderAdapter<UserCheckInInfo>(mContext, inInfos, R.layout.item_muti_checkin_layout) {
            @Override
            public void bindViewAndData(ViewHolder holder, int position, UserCheckInInfo item) {
                ImageView iv = (ImageView) holder.getView(R.id.img_tip1);
                // The logo is expected as "<type>-<variant>". For "5-2" the parts are "5" and "2",
                // and since "2" is not "1" the type's second drawable is used. A logo without a
                // dash has no target[1] and throws here.
                String[] target = item.getLogo().split("-");
                ImageLogoEnum imageLogoEnum = ImageLogoEnum.getImageLogoEnumByType(target[0]);
                if (target[1].equals("1")) {
                    iv.setImageDrawable(getResources().getDrawable(imageLogoEnum.getDrawableurlfirst()));
                } else {
                    iv.setImageDrawable(getResources().getDrawable(imageLogoEnum.getDrawableurlSecond()));
                }

                holder.getView(R.id.lin_teach_count1).setBackgroundColor(Color.parseColor(item.getColor()));
                ((TextView) holder.getView(R.id.tv_title)).setText(item.getTitle());
                ((TextView) holder.getView(R.id.tv_subtitle)).setText(item.getSubTitle());
                ((TextView) holder.getView(R.id.tv_add_time)).setText("开始打卡：" + StringExMapUtils.getKey(item.getExt(), "start"));
                ((TextView) holder.getView(R.id.tv_day)).setText(item.getPrice() + "元");
                ImageView img_addin = (ImageView) holder.getView(R.id.img_addin);
                // beforeStart is true while the start day is still ahead. So "addin" marks
                // entries not yet begun, and "addin_ok" marks entries already running.
                if (beforeStart(item)) {
                    img_addin.setImageDrawable(getResources().getDrawable(R.drawable.addin));
                } else {
                    img_addin.setImageDrawable(getResources().getDrawable(R.drawable.addin_ok));
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Drops a tap that DoubleClickUtils treats as a repeat, so one tap does
                        // not send two detail requests.
                        if (DoubleClickUtils.isDoubleClick()) {
                            return;
                        }
                        // Passes the id rather than the row object, so the detail screen opens
                        // with the server's current copy.
                        goToDetailActivity(String.valueOf(inInfos.get(position).getId()));
                    }
                }
        );
    }


    /**
     * Parses the ext "start" value with the yyyy-MM-dd pattern and compares its millisecond time
     * with the clock. It returns true only while now is strictly earlier, so at the exact start
     * instant the entry already counts as started.
     */
    private boolean beforeStart(UserCheckInInfo item) {
        Date date = DateUtil.getDateByFormat(StringExMapUtils.getKey(item.getExt(), "start"), "yyyy-MM-dd");
        Date nowdate = new Date();
        return nowdate.getTime() < date.getTime();
    }


    @Override
    public void onClick(View view) {
        if (view == addview) {
            // The add screen is started only from LoginUtil's callback.
            LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
                @Override
                public void callBack() {
                    Intent intent = new Intent(mContext, CheckTargetMutiAddActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    public void loadData() {
        // Starts from ParamUtils' shared parameter map, then adds the stored username as userid
        // and the type of CheckInStatusEnum.Muti as status.
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("userid", SharedUtil.getString(mContext, "username"));
        params.put("status", "" + CheckInStatusEnum.Muti.getType());
        HttpUtil.post(BizConstants.LIST_CHECKIN, params, new ResultCallBack() {
            @Override
            public void onSuccess(String methodName, String result) {
                BaseJson json = Util.parse(result);
                // On a reply that is not ok nothing changes: the old rows stay and no message is
                // shown.
                if (json.isOk()) {
                    Gson gson = new Gson();
                    List<UserCheckInInfo> userCheckInInfos = gson.fromJson(json.getData(), new TypeToken<List<UserCheckInInfo>>() {
                    }.getType());
                    // Clearing and then adding keeps the same list object that the adapter and
                    // click handler hold, instead of swapping in a new one.
                    inInfos.clear();
                    inInfos.addAll(userCheckInInfos);
                    initView();
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable t) {
                UIUtil.toastShort(mContext, "网络错误，请联系管理员");
            }
        });
    }


    /**
     * Posts userid and the entry id to the detail endpoint. On an ok reply it parses data into one
     * UserCheckInInfo and starts CheckTargetMutiDetailActivity with it under the "detail" extra;
     * on any other reply it opens nothing.
     */
    public void goToDetailActivity(String id) {
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("userid", SharedUtil.getString(mContext, "username"));
        params.put("id", id);
        HttpUtil.post(BizConstants.CHECKIN_DETAIL, params, new ResultCallBack() {
            @Override
            public void onSuccess(String methodName, String result) {
                BaseJson json = Util.parse(result);
                if (json.isOk()) {
                    UserCheckInInfo userCheckInInfo = new Gson().fromJson(json.getData(), UserCheckInInfo.class);
                    Intent intent = new Intent(mContext, CheckTargetMutiDetailActivity.class);
                    intent.putExtra("detail", userCheckInInfo);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable t) {
                UIUtil.toastShort(mContext, "网络错误，请联系管理员");
            }
        });
    }
}
