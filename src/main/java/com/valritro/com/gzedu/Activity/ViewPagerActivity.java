/*
 * Shows a list of images full screen in a zoomable pager. onCreate binds the pager, makes both the
 * pager and the lin_pre view close the screen when clicked, and reads the image list and start
 * index from the intent. showViewPager fills the pager through ALLLocalViewPagerAdapter, jumps to
 * the index and plays a short grow-and-fade-in animation. The is_preview flag lets it run at most
 * once per activity.
 */
package com.valritro.com.gzedu.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.Adapter.ALLLocalViewPagerAdapter;
import com.valritro.com.gzedu.AlbumProduct.ZoomableViewPager;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.R;

import java.util.List;

/*查看大图*/
public class ViewPagerActivity extends BaseNoActionBarAcitivity implements View.OnClickListener {
    @BindView(R.id.albumviewpager)
    ZoomableViewPager albumviewpager;

    private boolean is_preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_viewpage);
        ButterKnife.bind(this);
        albumviewpager.setOnClickListener(this);
        findViewById(R.id.lin_pre).setOnClickListener(this);
        // The data extra must be present, since size is read without a null check, and an empty
        // list skips showing the pager.
        List<String> datalist = getIntent().getStringArrayListExtra("data");
        // The index defaults to 0, the first image, when the extra is absent.
        int index = getIntent().getIntExtra("index", 0);
        if (datalist.size() != 0) {
            showViewPager(index, datalist);
        }
    }


    @Override
    public void onClick(View view) {
        finish();
    }


    private void showViewPager(int index, List<String> fileList) {
        if (is_preview) return;
        is_preview = true;
        albumviewpager.setVisibility(View.VISIBLE);
        ALLLocalViewPagerAdapter adapter = new ALLLocalViewPagerAdapter(this, fileList);
        albumviewpager.setAdapter(adapter);
        albumviewpager.setCurrentItem(index);

        // 动画效果集合
        AnimationSet animationSet = new AnimationSet(true);
        // 缩放
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        animationSet.addAnimation(scaleAnimation);

        // 透明度渐变
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);

        // Example: the pager grows from 90% to full size around its centre over 300 ms while its
        // alpha rises from 0.1 to 1 in 200 ms, so the fade finishes first.
        albumviewpager.startAnimation(animationSet);

    }
}
