/*
 * Shows a view in its own window added through WindowManager and removes it after a delay posted
 * on the main thread. The setters only change the one LayoutParams object that show() passes to
 * addView, so they must be called before show() to affect that showing. setView must also come
 * before show(), which reads the view's parent to tell whether the window is already up. cancel()
 * and the delayed hide runnable share one removal path.
 */
package com.valritro.com.gzedu.Utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * A toast-like view shown in its own window, so its size and animation can be set. It closes
 * after the Toast duration (LENGTH_SHORT 2 s, LENGTH_LONG 3.5 s) or on cancel().
 */
public class ToastHelper {

    private WindowManager windowManager_;
    private WindowManager.LayoutParams params_ = new WindowManager.LayoutParams();
    /**
     * Bound to the main looper, so the hide timer runs on the UI thread whichever thread built
     * this object.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private View view_;
    private int duration_ = Toast.LENGTH_SHORT;

    /**
     * show() posts this and cancel() removes it, so at most one hide is pending at a time.
     */
    private Runnable hide_ = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public ToastHelper(Context context) {
        windowManager_ = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params_.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params_.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params_.format = PixelFormat.TRANSLUCENT;
        params_.windowAnimations = android.R.style.Animation_Toast;
        // The window neither takes focus nor receives touches, so input goes on to the window
        // behind it.
        params_.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        params_.gravity = gravity;
        params_.x = xOffset;
        params_.y = yOffset;
    }

    public void disableAnimation() {
        params_.windowAnimations = 0;
    }

    public void setLayoutParams(int width, int height) {
        params_.width = width;
        params_.height = height;
    }

    public void setView(View view) {
        view_ = view;
    }

    public View getView() {
        return view_;
    }

    public void setDuration(int duration) {
        duration_ = duration;
    }

    /**
     * Showing again while visible keeps the window and restarts the timer.
     */
    public void show() {
        if (view_.getParent() == null) {
            windowManager_.addView(view_, params_);
        }
        handler_.removeCallbacks(hide_);
        // Any value other than LENGTH_LONG, including a custom millisecond count, gets 2000 ms.
        handler_.postDelayed(hide_, duration_ == Toast.LENGTH_LONG ? 3500 : 2000);
    }

    public void cancel() {
        handler_.removeCallbacks(hide_);
        // The parent check makes cancel do nothing when the view was never shown or is already
        // removed, so calling it again has no further effect.
        if (view_ != null && view_.getParent() != null) {
            windowManager_.removeView(view_);
        }
    }
}
