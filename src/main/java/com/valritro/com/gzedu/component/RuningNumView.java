package com.valritro.com.gzedu.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts up from 0 to its number, shown with a fixed count of decimal places.
 */
public class RuningNumView extends TextView {

    private int duration = 1000;
    private String number;
    private int digits;

    public RuningNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RuningNumView setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * @param number the final value, e.g. "125"
     * @param digits decimal places shown while counting and at the end, e.g. 1 gives "125.0"
     */
    public void setTextAndDigit(String number, int digits) {
        this.number = number;
        this.digits = digits;
        setText(number);
    }

    public void startAnimation() {
        float target;
        try {
            target = Float.parseFloat(number);
        } catch (Exception e) {
            // Not a number (e.g. "null"): the text stays as given.
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.format("%." + digits + "f", (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
