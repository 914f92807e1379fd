/*
 * Runs a timed "focus" session with a growing-tree animation, and reports the result to a server.
 * onCreateView binds the views, keeps the screen on and asks the server for the list of durations.
 * After a login check, the start button opens a popup where the user picks a tree variant, a
 * duration and a label, stored in curLogo, minute and label. Confirming the follow-up dialog
 * starts a CountDownTimer and startFocus. Each tick updates the clock, and after halfway the small
 * tree is swapped for a big one. The session ends when the timer finishes (posted as status 1),
 * when the end button is pressed (status 0), or in onPause (nothing posted); isStart guards every
 * transition.
 */
package com.valritro.com.gzedu.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.Activity.RichtextActivity;
import com.valritro.com.gzedu.Activity.focus.FocusMyTreeActivity;
import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Base.ApiConstant;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.FocusEvent;
import com.valritro.com.gzedu.BeanInfo.TbIndexFun;
import com.valritro.com.gzedu.Interface.ScreenListener;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.DateUtil;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.component.HorizontalListView;
import com.valritro.com.gzedu.component.LoadingDialog;
import com.valritro.com.gzedu.enumBean.FocusLabelEnum;
import com.valritro.com.gzedu.enumBean.FocusTreeEnum;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnClickListener so that initView can send every button to the single onClick
 * dispatcher.
 */
public class FocusFragmnet extends Fragment implements View.OnClickListener {


    /**
     * These fields are filled by the generated binder: textView shows the remaining time, treeView
     * is the small pulsing tree, and treeBigView is the tree shown after the halfway point.
     */
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.tree)
    ImageView treeView;
    @BindView(R.id.tv_time)
    TextView textView;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tree_big)
    ImageView treeBigView;
    /**
     * Root of the inflated layout. initheader and initView find their views through it, so it must
     * be set before they run.
     */
    View mContentView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the view that this method
        // returns.
        mContentView = inflater.inflate(R.layout.frag_focus_layout, null);
        // Binding has to happen before initView, which registers listeners on tvStart and
        // tvSetting.
        ButterKnife.bind(this, mContentView);
        // mContext must be set before initheader, which builds a LoadingDialog from it.
        mContext = getActivity();
        // The flag applies to the host activity's whole window, not only to this fragment.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initheader();
        initView();
        // Asynchronous; until it succeeds, the popup offers the default durations.
        getFocusTime();
        screenListener = new ScreenListener(getActivity());

        return mContentView;
    }

    ScreenListener screenListener;

    public void initheader() {
        mContentView.findViewById(R.id.icon1).setVisibility(View.GONE);
        ((TextView) mContentView.findViewById(R.id.title)).setText("专注");
        // Alpha 0 makes both header layers fully transparent, so the page background shows through
        // behind the white title.
        mContentView.findViewById(R.id.ll_henader_bg).setBackgroundColor(Color.argb(0, 79, 79, 79));
        mContentView.findViewById(R.id.header_rl).setBackgroundColor(Color.argb(0, 79, 79, 79));
        ((TextView) mContentView.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
        ld = new LoadingDialog(mContext);
    }

    public void initView() {
        // Every clickable view shares onClick, which tells them apart by identity or by id.
        tvStart.setOnClickListener(this::onClick);
        tvSetting.setOnClickListener(this::onClick);
        mContentView.findViewById(R.id.img_suc).setOnClickListener(this::onClick);
        mContentView.findViewById(R.id.tv_end).setOnClickListener(this::onClick);
        mContentView.findViewById(R.id.shuoming).setOnClickListener(this::onClick);

    }


    boolean isStart;
    Context mContext;
    @Override
    public void onClick(View v) {
        // tvStart is matched by reference, while the other branches compare view ids.
        if (v == tvStart) {
            // The action runs only inside the login callback, so the popup never opens for a user
            // who is not logged in.
            LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
                @Override
                public void callBack() {
                    // New choices are refused while a session is running, because the timer and
                    // the tree are using the current ones.
                    if (isStart) {
                        UIUtil.toastShort(mContext, "专注结束后才可以进行设置");
                        return;
                    }
                    initPopuptWindow();
                }
            });
        } else if (v.getId() == R.id.img_suc) {
            LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
                @Override
                public void callBack() {
                    mContext.startActivity(new Intent(mContext, FocusMyTreeActivity.class));
                }
            });
        } else if (v.getId() == R.id.tv_end) {
            LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
                @Override
                public void callBack() {
                    if (isStart) {
                        // Order matters here. stopFocus clears isStart, postData(0) records a
                        // session ended by the user, and cancelling the timer stops onFinish from
                        // posting a second, successful record.
                        stopFocus();
                        postData(0);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    } else {
                        UIUtil.toastShort(mContext, "专注模式未开始");
                    }
                }
            });
        } else if (v.getId() == R.id.shuoming) {
            getMarkDown();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends the session and cancels the timer, but unlike the end button it
        // sends no record.
        if (isStart) {
            stopFocus();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    private void startFocus() {
        // The guard makes a second call a no-op, so startTime keeps the moment the first call
        // began. postData later sends it.
        if (!isStart) {
            isStart = true;
            startTime = DateUtil.getStringByFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
            // Hides the big tree, which may still be visible from a previous session that passed
            // its halfway point.
            treeBigView.clearAnimation();
            treeBigView.setVisibility(View.GONE);
            treeView.clearAnimation();
            treeView.setVisibility(View.VISIBLE);
            AnimationSet animationSet = getAnimationSet();
            treeView.startAnimation(animationSet);
            // Subscribers get a FocusEvent carrying true here and false from stopFocus.
            EventBus.getDefault().post(new FocusEvent(isStart));
        }

    }

    private void stopFocus() {
        if (isStart) {
            // Resetting isSwitch lets the next session swap its tree again at its own halfway
            // point.
            isSwitch = false;
            isStart = false;
            textView.setText("00:00");
            treeView.clearAnimation();
            treeBigView.clearAnimation();
            EventBus.getDefault().post(new FocusEvent(isStart));
        }
    }

    boolean isSwitch;

    @NonNull
    private AnimationSet getAnimationSet() {
        AnimationSet animationSet;
        animationSet = new AnimationSet(true);
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(2000);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(60 * 250);
        animation.setInterpolator(new AccelerateInterpolator());
        animationSet.addAnimation(animation);
        return animationSet;
    }

    /**
     * 0 means no duration has been picked. The value is kept across popups, and postData refuses
     * to send while it is 0.
     */
    int minute = 0;

    /**
     * Builds a new popup on every call. Its list clicks write straight into the fragment's
     * curLogo, minute and label fields, which outlive the popup.
     */
    protected void initPopuptWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_focus_layout, null, false);
        final TextView tvtime = view.findViewById(R.id.tv_title_tmp);
        final TextView tvsubtitle = view.findViewById(R.id.tv_subtitle);
        final ImageView logoimage = (ImageView) view.findViewById(R.id.img_tip1);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.assess_dialog_anim);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Shown full width, attached to the bottom of the activity's decor view.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        final HorizontalListView lltree = (HorizontalListView) view.findViewById(R.id.ll_tree);
        // One item per tree enum value, each offering two image variants that can be picked
        // separately.
        List<FocusTreeEnum> fts = Arrays.asList(FocusTreeEnum.values());
        lltree.setAdapter(new AbstracrHolderAdapter<FocusTreeEnum>(mContext, fts, R.layout.item_focus_tree_layout) {
            @Override
            public void bindViewAndData(ViewHolder holder, int position, FocusTreeEnum item) {
                final FocusTreeEnum fte = item;
                ((ImageView) holder.getView(R.id.image_logo_color)).setImageDrawable(getResources().getDrawable(fte.getDrawableurlfirst()));
                ((ImageView) holder.getView(R.id.image_logo_color_sec)).setImageDrawable(getResources().getDrawable(fte.getDrawableurlSecond()));
                // curLogo has the form "<id>-<variant>". For example, with "3-2" the item whose id
                // is 3 gets the highlight behind its second image, and every other item gets grey
                // backgrounds on both images.
                if (StringUtil.isNotEmpty(curLogo)) {
                    String[] strings = curLogo.split("-");
                    if (strings[0].equals(String.valueOf(fte.getId()))) {
                        if (strings[1].equals(String.valueOf(1))) {
                            holder.getView(R.id.image_logo_color).setBackground(getResources().getDrawable(R.drawable.bg_by_noconners));
                        } else if (strings[1].equals(String.valueOf(2))) {
                            holder.getView(R.id.image_logo_color_sec).setBackground(getResources().getDrawable(R.drawable.bg_by_noconners));
                        }
                    } else {
                        holder.getView(R.id.image_logo_color).setBackground(getResources().getDrawable(R.drawable.add_bg_999));
                        holder.getView(R.id.image_logo_color_sec).setBackground(getResources().getDrawable(R.drawable.add_bg_999));
                    }

                }
                // Picking a variant stores its key and previews its image. notifyDataSetChanged
                // then rebinds every item so the highlight moves.
                holder.getView(R.id.image_logo_color).setOnClickListener(v -> {
                    curLogo = fte.getId() + "-1";
                    logoimage.setImageDrawable(getResources().getDrawable(fte.getDrawableurlfirst()));
                    ((BaseAdapter) lltree.getAdapter()).notifyDataSetChanged();

                });
                holder.getView(R.id.image_logo_color_sec).setOnClickListener(v -> {
                    curLogo = fte.getId() + "-2";
                    logoimage.setImageDrawable(getResources().getDrawable(fte.getDrawableurlSecond()));
                    ((BaseAdapter) lltree.getAdapter()).notifyDataSetChanged();
                });
            }
        });

        lltree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view.getId() == R.id.image_logo_color) {
                    UIUtil.toastShort(mContext, "点击了1");
                }
                if (view.getId() == R.id.image_logo_color_sec) {
                    UIUtil.toastShort(mContext, "点击了2");
                }
            }
        });
        // The time list selects by value: clicking stores the number in minute, and binding
        // highlights the item equal to it.
        HorizontalListView lltime = (HorizontalListView) view.findViewById(R.id.ll_time);
        // Reads durations when the popup opens, so a server list that arrives later shows up only
        // at the next opening.
        lltime.setAdapter(new AbstracrHolderAdapter<String>(mContext, durations, R.layout.item_focus_time_layout) {
            @Override
            public void bindViewAndData(ViewHolder holder, int position, String item) {
                TextView textView = (TextView) holder.getView(R.id.tv_kb_item);
                textView.setText(item);
                // Matches by text. For example, minute 45 highlights the item "45" and no other.
                if (String.valueOf(minute).equals(item)) {
                    textView.setBackground(getResources().getDrawable(R.drawable.bg_by_noconners));
                } else {
                    textView.setBackground(getResources().getDrawable(R.drawable.add_bg_bbe3ed));
                }
            }
        });
        lltime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Expects each duration string to be a whole number; a non-numeric entry makes
                // parseInt throw NumberFormatException.
                minute = Integer.parseInt(durations.get(position));
                tvtime.setText(durations.get(position) + "分钟");
                ((BaseAdapter) lltime.getAdapter()).notifyDataSetChanged();
            }
        });

        final List<FocusLabelEnum> focusLabelEnums = Arrays.asList(FocusLabelEnum.values());
        final HorizontalListView llLabel = (HorizontalListView) view.findViewById(R.id.ll_label);
        llLabel.setAdapter(new AbstracrHolderAdapter<FocusLabelEnum>(mContext, focusLabelEnums, R.layout.item_focus_time_layout) {
            @Override
            public void bindViewAndData(ViewHolder holder, int position, FocusLabelEnum item) {
                TextView textView = (TextView) holder.getView(R.id.tv_kb_item);
                textView.setText(item.getLabel());
                // label stays null until the user picks one, so before that no item is
                // highlighted.
                if (StringUtil.isNotEmpty(label) && label.equals(item.getLabel())) {
                    textView.setBackground(getResources().getDrawable(R.drawable.bg_by_noconners));
                } else {
                    textView.setBackground(getResources().getDrawable(R.drawable.add_bg_bbe3ed));
                }
            }
        });
        llLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                label = focusLabelEnums.get(position).getLabel();
                tvsubtitle.setText(focusLabelEnums.get(position).getLabel());

                ((BaseAdapter) llLabel.getAdapter()).notifyDataSetChanged();
            }
        });

        view.findViewById(R.id.tv_pay).setOnClickListener(v -> {
            // Duration and tree are required; the label is optional.
            if (minute == 0) {
                UIUtil.toastShort(mContext, "请选择专注时长");
                return;
            }
            if (StringUtil.isEmpty(curLogo)) {
                UIUtil.toastShort(mContext, "请选择种植植物");
                return;
            }
            // The popup closes first. The timer starts only if the user confirms the dialog.
            popupWindow.dismiss();
            showDialog();
        });
    }

    String startTime;

    public void showDialog() {
        // The cancel action does nothing, so the choices stay set and the popup can be reopened
        // with them.
        UIUtil.showTextDialog("提示", "本App不会监听其他应用程序运行，如果退出该界面，则会被系统认为是失败，将会产生一颗枯萎的树苗，点击确认开始专注。", "取消", "确认", getActivity(), new UIUtil.DialogLister() {
            @Override
            public void DoNoAction() {


            }

            @Override
            public void DoYesAction() {

                // The timer gets the chosen minutes, and startFocus then records startTime and
                // starts the small tree animation.
                startCountDownTime(minute);
                startFocus();
            }

        });
    }

    public void showOkDialog() {
        // Built from the current minute and curLogo, which stay unchanged until the user picks
        // again.
        UIUtil.showTextDialog("", "恭喜你成功了专注了" + minute + "分钟，获得了一棵" + FocusTreeEnum.getName(curLogo) + "树，树木可在后续版本中免费兑换神秘礼物哟，敬请期待", "取消", "确认", getActivity(), new UIUtil.DialogLister() {
            @Override
            public void DoNoAction() {


            }

            @Override
            public void DoYesAction() {


            }

        });
    }

    public void showFailDialog(String msg) {
        UIUtil.showTextDialog("", msg, "取消", "确认", getActivity(), new UIUtil.DialogLister() {
            @Override
            public void DoNoAction() {


            }

            @Override
            public void DoYesAction() {


            }

        });
    }


    private void showTips() {
        if (isStart) {
            UIUtil.toastShort(mContext, "专注结束后才可以进行设置");
        }
    }

    /**
     * 格式化时间
     */
    public String formatTime(long millisecond) {
        long second = millisecond / 1000;
        int min = (int) (second / 60);
        int sec = (int) (second % 60);
        if (min < 10) {
            if (sec < 10) {
                return "0" + min + ":" + "0" + sec;
            } else {
                return "0" + min + ":" + sec;
            }
        } else {
            if (sec < 10) {
                return min + ":" + "0" + sec;
            } else {
                return min + ":" + sec;
            }


        }

    }

    /**
     * Pool of tip texts that the timer picks from at random.
     */
    List<String> tips = Arrays.asList("放下手机 不做低头族", "坚持是一件困难的事情", "不要一直盯着人家看啦");
    CountDownTimer countDownTimer;
    LoadingDialog ld;

    private void startCountDownTime(int minute) {
        // The parameter shadows the field of the same name. Ticks come every 1000 ms, and the
        // total is computed in int: 120 minutes is 7,200,000 ms.
        countDownTimer = new CountDownTimer(minute * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(formatTime(millisUntilFinished));
                // The tip changes only on ticks where the remaining milliseconds happen to be a
                // multiple of 5, which depends on the exact value the timer reports.
                if (millisUntilFinished % 5 == 0) {
                    tvTips.setText(tips.get(new Random().nextInt(tips.size())));
                }
                // For 30 minutes the total is 1,800,000 ms, so every tick below 900,000 calls
                // switchTree. isSwitch makes only the first of those calls have any effect.
                if (millisUntilFinished < minute * 60 * 1000 / 2) {
                    switchTree();
                }
            }

            @Override
            public void onFinish() {
                // stopFocus runs first so the clock and the flags are reset before the success
                // record with status 1 is sent.
                stopFocus();

                postData(1);
            }
        };
        countDownTimer.start();
    }


    private void switchTree() {
        // Runs once per session. After the first call it is a no-op until stopFocus clears
        // isSwitch.
        if (!isSwitch) {
            isSwitch = true;
            treeView.clearAnimation();
            treeView.setVisibility(View.GONE);
            treeBigView.clearAnimation();
            treeBigView.setVisibility(View.VISIBLE);
            // The big tree image is chosen from the tree key the user picked in the popup.
            treeBigView.setImageDrawable(getResources().getDrawable(FocusTreeEnum.getImage(curLogo)));
            AnimationSet animationSet = getAnimationSet();
            treeBigView.startAnimation(animationSet);
        }

    }

    /**
     * status is 1 when the countdown finishes and 0 when the user ends the session. The method
     * sends nothing unless a tree and a duration were chosen. Only a finished session that the
     * server accepts gets the success dialog.
     */
    public void postData(int status) {
        Map<String, String> params = ParamUtils.genParamsMap(mContext);

        // Returns before any request, for example when the end button is pressed with no tree or
        // duration chosen.
        if (StringUtil.isEmpty(curLogo) || minute == 0) {
            return;
        }
        // The user id is the value saved under "username" in shared preferences.
        params.put("userid", SharedUtil.getString(mContext, "username"));
        params.put("tree", curLogo);
        params.put("focusTime", minute + "");
        params.put("label", label);
        params.put("status", status + "");
        params.put("startTime", startTime);
        params.put("endTime", DateUtil.getStringByFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        HttpUtil.post(BizConstants.FOCUS_TREE_ADD, params, new ResultCallBack() {
            @Override
            public void onSuccess(String tag, String content) {
                BaseJson baseJson = Util.parse(content);
                // An accepted user-ended session (status 0) shows nothing. A rejected one of
                // either status shows the server's message.
                if (baseJson.isOk() && status == 1) {
                    showOkDialog();
                } else if (!baseJson.isOk()) {
                    showFailDialog(baseJson.getMsg());
                }

            }

            @Override
            public void onFailure(int errCode, String msg, Throwable e) {
                UIUtil.toastShort(mContext, "当前网络开小差了");
            }
        });
    }

    String label;
    String curLogo;

    /**
     * On success the server's list replaces the default durations. On failure the defaults stay
     * and a toast is shown.
     */
    public void getFocusTime() {
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("userid", SharedUtil.getString(mContext, "username"));
        HttpUtil.post(BizConstants.SYS_TIMEZONE, params, new ResultCallBack() {
            @Override
            public void onSuccess(String tag, String content) {
                BaseJson baseJson = Util.parse(content);
                if (baseJson.isOk()) {
                    Gson gson = new Gson();
                    // Replaces the list as a whole; an empty list from the server would leave the
                    // popup with no durations to pick.
                    durations = gson.fromJson(baseJson.getData(), new TypeToken<List<String>>() {
                    }.getType());
                }

            }

            @Override
            public void onFailure(int errCode, String msg, Throwable e) {
                UIUtil.toastShort(mContext, "当前网络开小差了");
            }
        });


    }

    /**
     * Default choices in minutes, used until getFocusTime replaces them.
     */
    List<String> durations = Arrays.asList("30", "45", "60", "90", "120");

    /**
     * Uses a local LoadingDialog, separate from the ld field. It posts to the help document's
     * address and hands the raw response text, with a TbIndexFun carrying its title, to
     * RichtextActivity.
     */
    public void getMarkDown() {
        LoadingDialog ld = new LoadingDialog(mContext);
        final Map<String, String> map = ParamUtils.genParamsMap(mContext);
        ld.showWaitDialog();
        final TbIndexFun item = new TbIndexFun();
        item.setVideopath(ApiConstant.serverUrl("http://www.app-host.example/static/focus.md"));
        item.setContent("说明");
        HttpUtil.post(item.getVideopath(), map, new ResultCallBack() {
            @Override
            public void onSuccess(String tag, String content) {
                // The wait dialog is dismissed on both success and failure, so it never stays on
                // screen after a reply.
                ld.onDismiss();
                Intent intent = new Intent(mContext, RichtextActivity.class);
                intent.putExtra("title", item);
                intent.putExtra("data", content);
                // The activity starts only when a context is available at the time the response
                // arrives.
                if (mContext != null) {
                    mContext.startActivity(intent);

                }
            }

            @Override
            public void onFailure(int errCode, String msg, Throwable e) {
                ld.onDismiss();
                UIUtil.toastShort(mContext, "文章君不见了");

            }
        });
    }
}
