package com.valritro.com.gzedu.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valritro.com.gzedu.util.ImageUtil;

import java.util.List;

/**
 * One full-size picture per page, from a local file path or a URL, through the app's image
 * loader.
 */
public class ALLLocalViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> paths;

    public ALLLocalViewPagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        String path = paths.get(position);
        // The loader needs a scheme: a bare file path becomes a file:// URI.
        ImageUtil.getImageLoader(context).displayImage(path.startsWith("/") ? "file://" + path : path, imageView);
        return imageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt whenever the adapter changes.
        return POSITION_NONE;
    }
}
