/*
 * Screen-metric helpers (dp to pixels, density), a toast wrapper, window dimming, and confirm
 * dialogs that all inflate dialog_confirm_layout and fill its TextViews. The general dialog
 * overloads set the title, message and button labels only when given, create and show the dialog,
 * then wire the yes and cancel buttons. Both buttons dismiss. The Handler overload reports yes as
 * message 15, and the DialogLister overloads call DoYesAction or DoNoAction, before or after
 * dismissing depending on the overload.
 */
package com.valritro.com.gzedu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.ToastUtils;

/**
 * 界面控制管理类
 *
 */
public class UIUtil {

    /**
     * 界面显示区域矩形(以像素为单位)
     *
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * DP转像素(整型)
     */
    public static int dp2pxInt(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: density 1.5 × 5 dp = 7.5, plus 0.5 is 8.0,
        // giving 8 px where plain truncation would give 7.
        return (int) (getDisplayMetrics(context).density * dp + 0.5f);
    }

    /**
     * DP转像素(浮点型)
     */
    public static float dp2pxFloat(Context context, float dp) {
        // Unlike dp2pxInt there is no rounding: 1.5 × 5 dp stays 7.5.
        return getDisplayMetrics(context).density * dp;
    }

    /**
     * 短提示
     */
    public static void toastShort(Context context, String text) {
        // Only the text reaches ToastUtils, with false as its second argument; context is not
        // passed on.
        ToastUtils.toastInfo(text, false);
    }

    // 设置屏幕透明度0.0-1.0 1表示完全不透明
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        // The window's LayoutParams take effect only once they are set back with setAttributes;
        // alpha 0.5 shows the window half transparent.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Purchase-contact dialog. The message is fixed, and the yes button is relabelled to copy the
     * contact id from that message to the clipboard as plain text, then toast and dismiss; cancel
     * just dismisses.
     */
    public static void showbuyDialog(final Context context){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout , null);
        TextView mTvConfig = (TextView)view.findViewById(R.id.tv_config);
        mTvConfig.setText("添加微信example_wechat，会有客户人员帮助你完成购买流程，后续会改进此功能");
        TextView tvYes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        // Labels and listeners set after show still apply, since they change the same inflated
        // view the dialog displays.
        tvYes.setText("复制");
        tvYes .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", "example_wechat");
                cmb.setPrimaryClip(clipData);
                UIUtil.toastShort(context ,"已经复制到剪切板");
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * When title or text fails Util.isValid, the layout's own text stays. Yes dismisses and then,
     * if a handler was given, sends it an empty message with what = 15; cancel only dismisses and
     * sends nothing.
     */
    public static void showTextDialog(String title , String text , Context context ,final Handler handler){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout , null);
        TextView mTvTitle = (TextView)view.findViewById(R.id.tv_title);
        if(Util.isValid(title)){
            mTvTitle.setText(title);
        }
        TextView mTvConfig = (TextView)view.findViewById(R.id.tv_config);
        if(Util.isValid(text)){
            mTvConfig.setText(text);
        }
        TextView tvYes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        tvYes .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(null!= handler){
                    handler.sendEmptyMessage(15);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    /**
     * Works like the Handler overload, but non-empty nagetive and positive strings replace the
     * button labels, and clicks go to dialogLister. dialogLister is called without a null check,
     * so it must be non-null. Here the callback runs before dismiss.
     */
    public static void showTextDialog(String title , String text ,String nagetive ,String positive, Context context ,final DialogLister dialogLister){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout , null);
        TextView mTvTitle = (TextView)view.findViewById(R.id.tv_title);
        if(Util.isValid(title)){
            mTvTitle.setText(title);
        }
        TextView mTvConfig = (TextView)view.findViewById(R.id.tv_config);
        if(Util.isValid(text)){
            mTvConfig.setText(text);
        }
        TextView tvYes = (TextView) view.findViewById(R.id.tv_yes);
        if (Util.isNotEmpty(positive)){
            tvYes.setText(positive);
        }
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        if (Util.isNotEmpty(nagetive)){
            tvCancel.setText(nagetive);
        }
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        tvYes .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialogLister.DoYesAction();
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLister.DoNoAction();
                dialog.dismiss();
            }
        });

    }
    /**
     * Passes isPressBack = false, so the back key can still cancel the dialog.
     */
    public static void showTextDialog(String title,String text,boolean isGone,String negative,String positive,Context context,final DialogLister dialogLister){
        showTextDialog(title , false , text ,isGone, negative ,positive,  context ,dialogLister);
    }
    public static void showTextDialog(String title,boolean isPressBack, String text,boolean isGone,String negative,String positive,
                                      Context context,final DialogLister dialogLister){
        // Unlike the other overloads, this one builds with the CustomDialog1 theme.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context,R.style.CustomDialog1);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout , null);
        TextView mTvTitle = (TextView)view.findViewById(R.id.tv_title);
        if(Util.isValid(title)){
            mTvTitle.setText(title);
        }
        TextView mTvConfig = (TextView)view.findViewById(R.id.tv_config);
        if(Util.isValid(text)){
            mTvConfig.setText(text);
        }
        TextView tvYes = (TextView) view.findViewById(R.id.tv_yes);
        if (Util.isNotEmpty(positive)){
            tvYes.setText(positive);
        }
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        if (Util.isNotEmpty(negative)){
           tvCancel.setText(negative);
        }
        // With isGone the cancel button is hidden, so yes is the only button the user can press.
        if(isGone){
            view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        }
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();
        // setCancelable(false) stops the back key from cancelling; a cancel that way would call
        // neither callback, since no cancel listener is set.
        if(isPressBack){
            dialog.setCancelable(false);
        }
        dialog.show();

        tvYes .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, the reverse of the order in the overload taking
                // nagetive and positive.
                dialog.dismiss();
                dialogLister.DoYesAction();
            }
        });
        // Finds the same tv_cancel view already held in tvCancel.
        view.findViewById(R.id.tv_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialogLister.DoNoAction();
                    }
                });

    }
    /**
     * Receives the yes and no button clicks of the DialogLister overloads.
     */
    public interface DialogLister{
        void  DoYesAction();
        void  DoNoAction();
    }
    /**
     * Reads density from the context's resources, so unlike getDisplayMetrics it needs no
     * WindowManager.
     */
    public static float getDensity(Context context) {
         return context.getResources().getDisplayMetrics().density;
     }
}
