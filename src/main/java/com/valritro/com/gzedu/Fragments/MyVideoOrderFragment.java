/*
 * Shows one tab of the user's video orders, keeping only orders whose pay status is in the
 * '#'-separated status list passed to newInstance. Orders arrive as a sticky EventBus list once
 * onStart registers the fragment. The handler filters them into tbVideoOrderModels and rebuilds
 * the ListView adapter over that shared list. For tabs that include status "1" it also starts a
 * one-second timer that re-binds rows so the unpaid countdown stays current. onPause cancels the
 * timer, onResume restarts it, and onDestroy stops it and unregisters; tapping an unpaid row opens
 * PayViedoActivity.
 */
package com.valritro.com.gzedu.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valritro.com.gzedu.Activity.video.PayViedoActivity;
import com.valritro.com.gzedu.ActivityUtils.TokenUtils;
import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.OrderReflushEvent;
import com.valritro.com.gzedu.Base.TbVideoOrderInfo;
import com.valritro.com.gzedu.Base.TbVideoOrderModel;
import com.valritro.com.gzedu.Base.TeacherOrderDetail;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.DateUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.component.LoadingDialog;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.ImageUtil;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyVideoOrderFragment extends Fragment
{
    /**
     * Looked up again from mContentView on every initListView call; the timer's ticks read
     * whatever adapter it currently holds.
     */
    ListView stock_list;
    /**
     * Read from the "data" argument in initArguments; contains() splits it, so it must be non-null
     * before an order list is delivered.
     */
    String status;//支付状态，多个用#分隔
    Context mContext;
    /**
     * The filtered rows. The adapter and the click handler both read this same list, so it is
     * cleared and refilled in place rather than replaced.
     */
    List<TbVideoOrderModel> tbVideoOrderModels = new ArrayList<>();
    /**
     * Holds the most recent confirm dialog so its button listeners can dismiss it.
     */
    private AlertDialog alertDialog;
    View mContentView;
    /**
     * Set once a list containing the "1" status has started the timer, so onResume knows to
     * restart it after a pause.
     */
    boolean isstared;
    /**
     * Stores status under the "data" key that initArguments reads back; passing "3#4", for
     * example, makes rows with pay status "3" or "4" appear.
     */
    public static MyVideoOrderFragment newInstance(String status)
    {
        MyVideoOrderFragment fragment = new MyVideoOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", status);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Kept in mContentView because initListView and the event handler look up the list through
        // it later.
        mContentView = inflater.inflate(R.layout.teacher_order_list, null);
        ButterKnife.bind(this, mContentView);
        mContext = getActivity();
        initArguments();
        // The adapter built here shows whatever tbVideoOrderModels holds, which stays empty until
        // the first order list is delivered.
        initListView();
        return mContentView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registering in onStart, after the view exists, lets a previously posted sticky list be
        // delivered at once with mContentView ready. The check matters because EventBus rejects
        // registering the same subscriber twice when the fragment starts again.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    public void initArguments()
    {
        if (getArguments() != null)
        {
            status = getArguments().getString("data");
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the tick callbacks that would otherwise keep calling notifyDataSetChanged on the
        // list.
        countDownTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, main-thread delivery lets the handler touch views directly and still receive a list
     * posted before this fragment registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onhandleEvnet(List<TbVideoOrderModel> orders)
    {
        // A null or empty list leaves the current rows untouched instead of clearing them.
        if (orders == null || orders.size() == 0)
        {
            return;
        }
        // Each delivery replaces the previous rows; with status "3#4", incoming orders with pay
        // status "1", "3" and "4" keep only the last two.
        tbVideoOrderModels.clear();
        for (TbVideoOrderModel orderDetail : orders)
        {
            if (contains(status, orderDetail.getPaystatus()))
            {
                tbVideoOrderModels.add(orderDetail);
            }
        }
        initListView();
        // Only tabs that include unpaid orders need the per-second refresh; start restarts a full
        // two-hour run on every delivery.
        if (contains(status, "1"))//通知倒计时
        {
            isstared = true;
            countDownTimer.start();
        }
    }

    /**
     * Splits the list on '#' and looks for an exact token match, so "1#3" contains "3" but not
     * "13". Both arguments must be non-null, since value.equals is called.
     */
    public boolean contains(String status, String value)
    {
        for (String token : status.split("#"))
        {
            if (value.equals(token))
            {
                return true;
            }
        }
        return false;
    }

    public void initListView()
    {
        stock_list = (ListView) mContentView.findViewById(R.id.stock_list);
        stock_list.setAdapter(new AbstracrHolderAdapter<TbVideoOrderModel>(mContext, tbVideoOrderModels, R.layout.item_order_detail)
        {
            @Override
            public void bindViewAndData(ViewHolder holder, int position, TbVideoOrderModel order)
            {
                ((TextView) holder.getView(R.id.order_time)).setText("订单编号：" + order.getOrderid());
                ((TextView) holder.getView(R.id.tv_price)).setText("共计" + order.getPrice());
                ImageView imageView = (ImageView) holder.getView(R.id.iv_favorite);
                // Addresses starting with "http" load as given; other values go through
                // TokenUtils.getImagePath first.
                if (StringUtil.isNotEmpty(order.getIndexurl()))
                {
                    if (order.getIndexurl().startsWith("http"))
                    {
                        ImageUtil.getImageLoader(getContext()).displayImage(order.getIndexurl(), imageView);
                    } else
                    {
                        ImageUtil.getImageLoader(getContext()).displayImage(TokenUtils.getImagePath(order.getIndexurl()), imageView);
                    }
                }
                ((TextView) holder.getView(R.id.tv_nick)).setText(order.getCourse());
                ((TextView) holder.getView(R.id.info1)).setText("创建时间：" + order.getCreatetime());
                // getPaystatus must be non-null here because equals is called on it. For unpaid
                // rows the timestamp is read as epoch seconds and compared with the current time
                // in seconds; parseLong throws if it is not a decimal number.
                if (order.getPaystatus().equals("1"))//立即支付
                {
                    ((TextView) holder.getView(R.id.tv_buy_again)).setText("去支付");
                    ((TextView) holder.getView(R.id.tv_buy_again)).setBackgroundColor(getResources().getColor(R.color.orange1));
                    ((TextView) holder.getView(R.id.order_kbtime)).setTextColor(getResources().getColor(R.color.orange));
                    Long orderTime = Long.parseLong(order.getTimestamp());
                    Long rightTime = Long.valueOf(System.currentTimeMillis() / 1000);
                    // 60*60*2 is the two-hour payment window in seconds. Once it has passed, the
                    // row is only relabelled as cancelled; the order's pay status stays "1".
                    if ((rightTime - orderTime) >= 60 * 60 * 2)
                    {
                        ((TextView) holder.getView(R.id.tv_buy_again)).setText("支付取消");
                        ((TextView) holder.getView(R.id.order_kbtime)).setText("已经超过2小时为支付，自动取消");
                        ((TextView) holder.getView(R.id.order_kbtime)).setTextColor(getResources().getColor(R.color.gray666666));
                    } else
                    {
                        // An order stamped 1000 seen at 1600 gives 1000 + 7200 - 1600 = 6600
                        // seconds left. The timer re-runs this binding every second, so the text
                        // counts down.
                        Long secondsLeft = (orderTime + 60 * 60 * 2) - (System.currentTimeMillis() / 1000);
                        ((TextView) holder.getView(R.id.order_kbtime)).setText(DateUtil.formatLongToTimeStr(secondsLeft) + "后未支付自动取消");
                    }

                }
                // Paid ("3") and cancelled ("4") rows only change the action label and its
                // background.
                if (order.getPaystatus().equals("3"))//成功
                {
                    ((TextView) holder.getView(R.id.tv_buy_again)).setText("支付成功");
                    ((TextView) holder.getView(R.id.tv_buy_again)).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
                }

                if (order.getPaystatus().equals("4"))//取消支付
                {
                    ((TextView) holder.getView(R.id.tv_buy_again)).setText("支付取消");
                    ((TextView) holder.getView(R.id.tv_buy_again)).setBackgroundColor(getResources().getColor(R.color.gray_666666));
                }
            }
        });
        stock_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Only unpaid rows react to a tap. Position i indexes tbVideoOrderModels directly
                // because the adapter wraps that same list.
                if ("1".equals(tbVideoOrderModels.get(i).getPaystatus()))
                {
                    TbVideoOrderInfo tbVideoOrderInfo = new TbVideoOrderInfo();
                    tbVideoOrderInfo.setOrderid(tbVideoOrderModels.get(i).getOrderid());
                    tbVideoOrderInfo.setVideoid(tbVideoOrderModels.get(i).getVideoid());
                    tbVideoOrderInfo.setPrice(tbVideoOrderModels.get(i).getPrice());
                    Intent intent = new Intent(mContext, PayViedoActivity.class);
                    intent.putExtra("data", tbVideoOrderInfo);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs for 7200000 ms, matching the two-hour window, and ticks every 1000 ms; each tick
     * re-binds the visible rows. stock_list must have an adapter before start is called, which the
     * event handler and the isstared check in onResume ensure.
     */
    CountDownTimer countDownTimer = new CountDownTimer(7200000, 1000)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {
            ((BaseAdapter) stock_list.getAdapter()).notifyDataSetChanged();
        }

        // Nothing is done at the end; rows simply stop refreshing until the timer is started
        // again.
        @Override
        public void onFinish()
        {

        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // Starts a fresh two-hour run after onPause cancelled it, but only on a tab that received
        // unpaid orders.
        if (isstared)
        {
            countDownTimer.start();
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        countDownTimer.cancel();
    }

    /**
     * When flag is true, the dialog uses the agree-to-cancel wording and its confirm button calls
     * cancelOrder(true). Otherwise it uses the keep-the-course wording and calls
     * updatepaystatus(false), which sends status "5".
     */
    private void showConfirmDialog(final TeacherOrderDetail info, final boolean flag)//true 取消订单
    {
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_layout, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        if (flag)
        {
            tv_title.setText("您确定要同意老师取消订单申请吗");
        } else
        {
            tv_title.setText("您确定要拒绝学生取消订单申请吗");
        }
        TextView tv_config = (TextView) layout.findViewById(R.id.tv_config);
        if (flag)
        {
            tv_config.setText("点击确定则同意老师取消订单，则会产生相应的费用。");
        } else
        {
            tv_config.setText("点击确定则继续该课程");
        }
        TextView tv_yes = (TextView) layout.findViewById(R.id.tv_yes);
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        build.setView(layout);
        alertDialog = build.create();
        alertDialog.show();
        tv_yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Closes the dialog before the request's loading dialog appears; the repeated
                // dismiss calls in each branch have no further effect.
                alertDialog.dismiss();
                if (flag)
                {
                    alertDialog.dismiss();
                    cancelOrder(true, info);
                } else
                {
                    alertDialog.dismiss();
                    updatepaystatus(false, info);//继续课程
                }

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Posts the order's new status to ORDER_CONFIRM: "-4" when isComfirm is true, otherwise "5". A
     * reply with status "true" posts a sticky OrderReflushEvent for subscribers. Any other reply
     * toasts the server message, and a network failure only closes the loading dialog.
     */
    private void updatepaystatus(boolean isComfirm, TeacherOrderDetail info)
    {
        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("orderid", info.getOrderid());
        if (isComfirm)
        {
            params.put("status", "-4");
        } else
        {
            params.put("status", "5");//继续上课
        }
        params.put("price", info.getPrice());
        // The "" + prefix turns the ids into Strings whatever their type, since the map holds only
        // strings.
        params.put("teacherid", "" + info.getTeacherid());
        params.put("userid", "" + info.getUserid());
        HttpUtil.post(BizConstants.ORDER_CONFIRM, params, new ResultCallBack()
        {
            @Override
            public void onSuccess(String url, String result)
            {
                loadingDialog.onDismiss();
                BaseJson baseJson = Util.parse(result);
                if ("true".equals(baseJson.getStatus()))
                {
                    EventBus.getDefault().postSticky(new OrderReflushEvent());
                } else
                {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }

            @Override
            public void onFailure(int ecode, String message, Throwable exception)
            {
                loadingDialog.onDismiss();
            }
        });
    }

    /**
     * Same request and reply handling as updatepaystatus, but sent to ORDER_CANCEL with type set
     * to BizConstants.ROLE_T instead of the teacher and user ids.
     */
    private void cancelOrder(boolean isComfirm, TeacherOrderDetail info)
    {
        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("orderid", info.getOrderid());
        if (isComfirm)//同意取消订单 改为-4
        {
            params.put("status", "-4");
        } else//不同意取消订单 改为5
        {
            params.put("status", "5");
        }
        params.put("price", info.getPrice());
        params.put("type", BizConstants.ROLE_T);
        HttpUtil.post(BizConstants.ORDER_CANCEL, params, new ResultCallBack()
        {
            @Override
            public void onSuccess(String url, String result)
            {
                loadingDialog.onDismiss();
                BaseJson baseJson = Util.parse(result);
                if ("true".equals(baseJson.getStatus()))
                {
                    EventBus.getDefault().postSticky(new OrderReflushEvent());
                } else
                {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }

            @Override
            public void onFailure(int ecode, String message, Throwable exception)
            {
                loadingDialog.onDismiss();
            }
        });
    }


}
