// Stand-in for youth Banner 1.x's Banner: one ImageView showing the images in turn (every delayTime
// when autoplay), the current title, and a row of dots; a tap reports the current index.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's Banner, which pages through a ViewPager, these images cannot be swiped.
 * They change only on the autoplay tick.
 */
public class Banner extends FrameLayout {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView indicatorView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private int style = BannerConfig.CIRCLE_INDICATOR;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                show((current + 1) % images.size());
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setPadding(16, 8, 16, 8);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        indicatorView = new TextView(context);
        indicatorView.setTextColor(Color.WHITE);
        indicatorView.setPadding(16, 8, 16, 8);
        addView(indicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && current < images.size()) {
                    listener.OnBannerClick(current);
                }
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerStyle(int style) {
        this.style = style;
        return this;
    }

    /** Images are switched without animation, so the transformer is not kept. */
    public Banner setBannerAnimation(Transformer animation) {
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * Here any value other than BannerConfig.RIGHT centres the dots, including the library's left
     * setting.
     */
    public Banner setIndicatorGravity(int gravity) {
        ((LayoutParams) indicatorView.getLayoutParams()).gravity =
                Gravity.BOTTOM | (gravity == BannerConfig.RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        indicatorView.requestLayout();
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the first image and, with autoplay, starts switching. Call after all setters. */
    public Banner start() {
        show(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(next);
        if (autoPlay) {
            handler.postDelayed(next, delayTime);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(next);
    }

    private void show(int index) {
        current = index;
        if (index >= images.size()) {
            imageView.setImageDrawable(null);
            titleView.setText("");
            indicatorView.setText("");
            return;
        }
        if (imageLoader != null) {
            imageLoader.displayImage(getContext(), images.get(index), imageView);
        }
        // The title is shown whatever the style. Any style but CIRCLE_INDICATOR leaves the dot row
        // empty, whereas the library picks number, title or dot layouts by style.
        titleView.setText(titles != null && index < titles.size() ? titles.get(index) : "");
        StringBuilder dots = new StringBuilder();
        for (int i = 0; style == BannerConfig.CIRCLE_INDICATOR && i < images.size(); i++) {
            dots.append(i == index ? "●" : "○");
        }
        indicatorView.setText(dots);
    }
}
