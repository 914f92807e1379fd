/*
 * Shows a non-cancelable progress dialog with a row of four dots and animates which dot is
 * highlighted. showWaitDialog inflates the layout, builds the dots with initDots, and then starts
 * a worker thread. Every 300ms that thread advances currentPosition and posts a message to a
 * main-looper Handler, which redraws the dots. doSwitch_ controls the loop, and onDismiss closes
 * the dialog.
 */
package com.valritro.com.gzedu.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.Util;

public class WaitIngDialog{

	ProgressDialog pd_;
	private ImageView[] views = new ImageView[4]; // 总共4个点

	private int currentPosition; // 当前被选中的position

	private boolean doSwitch_ = true;

	public Handler handler;

	private Context context;

	public WaitIngDialog(Context context) {
		this.context = context;
		// The handler is bound to the main looper so that dot backgrounds change on the UI thread
		// even though the messages come from the worker thread.
		handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				setImageBackground(currentPosition);

			}

		};
	}

	public void showWaitDialog() {

		if (context == null)
			return;

		pd_ = new ProgressDialog(context,R.style.DialogStyle);
		View v = LayoutInflater.from(context).inflate(R.layout.wx_wait_dialog,
				null);
		pd_.show();
		// The inflated layout replaces the dialog's content only after show().
		pd_.setContentView(v);
		pd_.setCancelable(false);

		initDots(v);
		// initDots must fill views first, because the handler reads every element of views.
		initAnimate();

	}
	public void initDots(View convertView) {

		LinearLayout group = (LinearLayout) convertView
				.findViewById(R.id.myviewGroup);
		group.removeAllViews();
		float device_density=Util.getDensity(context);
		// Horizontal margins are 3dp and vertical margins are rounded 4dp; at density 2 that gives
		// 6px and (int)8.5 = 8px.
		int padding = (int) (device_density * 3);
		for (int i = 0; i < views.length; i++) {
			ImageView mImage = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.rightMargin = padding;
			lp.leftMargin = padding;
			lp.topMargin=lp.bottomMargin=(int) (4*device_density+0.5);
			mImage.setBackgroundResource(R.drawable.dots);
			group.addView(mImage, lp);
			views[i] = mImage;
		}
	}

	private void initAnimate() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The loop ends only when setDoSwitch_(false) is called, after its current sleep;
				// any exception, including an interrupt, is ignored and the loop keeps going.
				while (doSwitch_) {
					try {
						Thread.sleep(300);
						// The position cycles 1, 2, 3, 0, so the first highlighted dot is the
						// second one.
						currentPosition += 1;
						if (currentPosition == views.length) {
							currentPosition = 0;
						}
						handler.obtainMessage(1).sendToTarget();

					} catch (Exception e) {

					}
				}

			}
		}).start();
	}

	public boolean isDoSwitch_() {
		return doSwitch_;
	}

	public void setDoSwitch_(boolean doSwitch_) {
		this.doSwitch_ = doSwitch_;
	}

	private void setImageBackground(int position) {

		for (int i = 0; i < views.length; i++) {
			// Exactly one dot gets the pressed drawable and the others are reset.
			if (i == position) {
				// 当前位置的position被选中
				views[i]
						.setBackgroundResource(R.drawable.dots_pressed);
			} else {
				views[i]
						.setBackgroundResource(R.drawable.dots);
			}
		}
	}

	public void onDismiss() {

		// This only closes the dialog and does not change doSwitch_.
		if(pd_!=null){
		pd_.dismiss();
		pd_=null;
		}
	}
}
