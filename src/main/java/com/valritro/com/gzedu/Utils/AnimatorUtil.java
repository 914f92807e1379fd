package com.valritro.com.gzedu.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Plays the animation resource with id animId on the view, keeping the view's drawing cache off
 * while it runs and back on afterwards.
 */
public class AnimatorUtil {
	
	@SuppressLint("NewApi")
	public static void setAnimator(final View view,Context context,int animId){
		Animation animation = AnimationUtils.loadAnimation(context, animId);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setDrawingCacheEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Detaches the finished animation so the view is left in its normal state.
				view.clearAnimation();
				view.setDrawingCacheEnabled(true);
			}
		});
		view.startAnimation(animation);
	}
}
