/*
 * A custom View that draws a grey ring, a teal arc for the progress and the percentage text in the
 * centre. Every size comes from the view's current width and height at draw time, so it scales
 * with its layout.
 */
package com.valritro.com.gzedu.BeanInfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows a progress of 0..100, clockwise from the top, with the percentage in the
 * middle.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate schedules onDraw. Without it, the arc keeps the old value until something
        // else redraws the view. The value is not clamped to 0..100.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a fifteenth of the width and is taken off the half-size, so the ring fits
        // inside the view. For example, a 150 px square gives stroke 10 and radius 65, and the
        // outer edge lies at 70.
        float stroke = getWidth() / 15f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#e0e0e0"));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.parseColor("#2fc0bc"));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at -90, which is 12 o'clock. The sweep is computed in float, so progress
        // 25 gives 90 degrees, ending at 3 o'clock, with no integer truncation.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent plus ascent centres the text
        // vertically. For example, ascent -20 and descent 5 move the baseline 7.5 px below cy.
        canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
