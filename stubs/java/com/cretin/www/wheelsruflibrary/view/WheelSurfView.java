// Stand-in for the cretin wheel library's WheelSurfView: a prize wheel (coloured sectors with text and
// icon, drawn clockwise from the top) and a "go" button in the middle. Positions are 1-based and run
// clockwise with the first prize at position (n + 1) / 2, as the app's DrawActivity counts them (of 7:
// 2 = the sixth prize, 3 = the seventh, 5 = the second).
package com.cretin.www.wheelsruflibrary.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cretin.www.wheelsruflibrary.listener.RotateListener;

import java.util.List;

public class WheelSurfView extends FrameLayout {
    private final View wheel;
    private final ImageView goView;
    private Builder config;
    private RotateListener rotateListener;
    private boolean rotating;

    /**
     * Unlike the library's view, which can take its type, sector count, colours and spin times
     * from XML attributes, this stub reads none of them, so the wheel stays blank until setConfig.
     */
    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheel = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawWheel(canvas, getWidth() / 2f, getHeight() / 2f);
            }
        };
        addView(wheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        goView = new ImageView(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawGo(canvas, getWidth());
            }
        };
        int goSize = (int) (80 * getResources().getDisplayMetrics().density);
        addView(goView, new LayoutParams(goSize, goSize, Gravity.CENTER));
        goView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rotating && rotateListener != null) {
                    rotateListener.rotateBefore(goView);
                }
            }
        });
    }

    /** Icons are drawn in their own sector's turned frame, so they need no turning: the list is returned as it is. */
    public static List<Bitmap> rotateBitmaps(List<Bitmap> bitmaps) {
        return bitmaps;
    }

    public void setConfig(Builder config) {
        this.config = config;
        wheel.invalidate();
    }

    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    /**
     * Spins at least mMinTimes full turns and stops with sector {@code position} under the pointer at
     * the top; each turn takes mVarTime ms (slowing down at the end).
     */
    public void startRotate(final int position) {
        final int index = (position - 1 + (config.mTypeNum + 1) / 2) % config.mTypeNum;
        float sweep = 360f / config.mTypeNum;
        float from = wheel.getRotation() % 360;
        float rest = ((-index * sweep - from) % 360 + 360) % 360;
        float to = from + config.mMinTimes * 360 + rest;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration((long) ((to - from) / 360 * config.mVarTime));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wheel.setRotation((Float) animation.getAnimatedValue());
                if (rotateListener != null) {
                    rotateListener.rotating(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotating = false;
                if (rotateListener != null) {
                    rotateListener.rotateEnd(position, config.mDeses[index]);
                }
            }
        });
        rotating = true;
        animator.start();
    }

    private void drawWheel(Canvas canvas, float cx, float cy) {
        if (config == null) {
            return;
        }
        int n = config.mTypeNum;
        float sweep = 360f / n;
        float r = Math.min(cx, cy);
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#e4370e"));
        textPaint.setTextSize(r / 12);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float iconHalf = r / 8;
        for (int i = 0; i < n; i++) {
            paint.setColor(config.mColors[i % config.mColors.length]);
            canvas.drawArc(oval, -90 - sweep / 2 + i * sweep, sweep, true, paint);
            canvas.save();
            canvas.rotate(i * sweep, cx, cy);
            if (config.mDeses != null && i < config.mDeses.length) {
                canvas.drawText(config.mDeses[i], cx, cy - r * 0.75f, textPaint);
            }
            if (config.mIcons != null && i < config.mIcons.size()) {
                float iy = cy - r * 0.45f;
                canvas.drawBitmap(config.mIcons.get(i), null,
                        new RectF(cx - iconHalf, iy - iconHalf, cx + iconHalf, iy + iconHalf), paint);
            }
            canvas.restore();
        }
    }

    /** The "go" button: a pointer at the top over a red disc with "GO". */
    private static void drawGo(Canvas canvas, float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#e4370e"));
        Path pointer = new Path();
        pointer.moveTo(size / 2, 0);
        pointer.lineTo(size * 0.38f, size * 0.3f);
        pointer.lineTo(size * 0.62f, size * 0.3f);
        pointer.close();
        canvas.drawPath(pointer, paint);
        canvas.drawCircle(size / 2, size / 2, size * 0.32f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("GO", size / 2, size / 2 + size / 14, paint);
    }

    /** The wheel's prizes and spin; build() gives the config for setConfig. mType is accepted; only the drawn wheel exists. */
    public static class Builder {
        Integer[] mColors;
        String[] mDeses;
        List<Bitmap> mIcons;
        int mTypeNum;
        int mMinTimes;
        int mVarTime;

        public Builder setmColors(Integer[] mColors) {
            this.mColors = mColors;
            return this;
        }

        public Builder setmDeses(String[] mDeses) {
            this.mDeses = mDeses;
            return this;
        }

        public Builder setmIcons(List<Bitmap> mIcons) {
            this.mIcons = mIcons;
            return this;
        }

        public Builder setmType(int mType) {
            return this;
        }

        public Builder setmTypeNum(int mTypeNum) {
            this.mTypeNum = mTypeNum;
            return this;
        }

        public Builder setmMinTimes(int mMinTimes) {
            this.mMinTimes = mMinTimes;
            return this;
        }

        public Builder setmVarTime(int mVarTime) {
            this.mVarTime = mVarTime;
            return this;
        }

        public Builder build() {
            return this;
        }
    }
}
