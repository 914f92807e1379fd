/*
 * Grid adapter over image paths that appends an "add" marker cell while there are fewer than 8
 * entries. getView inflates one view per position and caches it in viewMap; it does not use the
 * view passed in. Each cell is sized from the width worked out in the constructor, and local paths
 * load through ImageUtil. An upload overlay reads progress from infos and a result from oks, and
 * callers fill both through getInfos and getOks. setIs_uplaoding drops the marker and turns the
 * overlay on, and the delete button removes an entry and reports its position to the callback.
 */
package com.valritro.com.gzedu.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.ritrofit.image.ImageUtil;
import com.valritro.com.gzedu.util.UIUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Addadapter extends BaseAdapter {
    private List<String> list_ = new ArrayList<>();
    public Context context_;
    /**
     * Position-to-view cache. getView returns the same view for a position every time and rebinds
     * every field on it, so stale state from an earlier item at that index is overwritten.
     */
    private LinkedHashMap<Integer, View> viewMap = new LinkedHashMap<>(10);

    private DeteleCallback callback;

    /**
     * Positions whose upload overlay is hidden and whose progress is reset to 0. getView checks
     * this after the upload block, so it overrides that block. setFail_index replaces the whole
     * list.
     */
    private List<Integer> fail_index = new ArrayList<>();
    public boolean is_laoding = false;
    private boolean reflush_fail = true;

    public List<Integer> getFail_index() {
        return fail_index;
    }

    private final String FAIL = "fail";
    private final String OK = "ok";
    /**
     * Maps a position to FAIL or OK, which picks the fail or success badge in getView. A position
     * with no entry shows no badge.
     */
    private ConcurrentHashMap<Integer, String> oks = new ConcurrentHashMap<>();

    /**
     * While uploading, the marker is removed so no add cell appears. remove(Object) drops only the
     * first "add" it finds.
     */
    public void setIs_uplaoding(boolean is_uplaoding) {
        this.is_uplaoding = is_uplaoding;
        if (is_uplaoding && list_.contains("add")) {
            list_.remove("add");
        }
        this.notifyDataSetChanged();
    }

    public void setFail_index(List<Integer> list) {
        fail_index.clear();
        fail_index.addAll(list);


    }

    /**
     * Only triggers a redraw with the current state.
     */
    public void setReflush_fail(boolean reflush_fail) {

        this.notifyDataSetChanged();

    }

    public void setCallback(DeteleCallback callback) {
        this.callback = callback;
    }

    /**
     * Gets the position of the deleted cell, called after the entry has already been removed from
     * list_.
     */
    public interface DeteleCallback {
        void deteleImage(int position);
    }

    /**
     * Puts the finished bitmap into the ImageView it was built with, center-cropped; the other
     * loading events do nothing.
     */
    class SimpleImageListener implements ImageLoadingListener {
        public ImageView view;

        public SimpleImageListener(ImageView view) {
            this.view = view;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            Log.i("===>>", "ok");
            Log.i("===>>", "" + loadedImage.getWidth() + loadedImage.getHeight());
            this.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.view.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    class ViewHolder {
        public ImageView img_show;
        public ImageView img_detele;
        public FrameLayout fl_add;
        private FrameLayout fl_is_succeed;
        private ImageView img_is_succeed;
        private FrameLayout parent_fl;
        private ProgressBar progress_bar_tip;

    }

    /**
     * As in setDataList_, the "add" marker is appended only while there are fewer than 8 paths.
     */
    public Addadapter(Context context, List list) {
        list_.addAll(list);
        if (list_.size() < 8) {
            list_.add("add");
        }
        context_ = context;
        // Cell width is the screen width minus 40dp, split into three columns. Example: 1080 px at
        // density 3 gives (1080 - 120) / 3 = 320 px, and getView makes the cell 3 * 320 / 4 = 240
        // px tall.
        width = (UIUtil.getDisplayMetrics(context_).widthPixels - UIUtil.dp2pxInt(context_, 40)) / 3;
    }

    /**
     * Replaces all entries and re-adds the marker below 8. Example: 7 paths give 8 items with
     * "add" last; 8 paths give no add cell.
     */
    public void setDataList_(List list) {
        is_laoding = false;
        list_.clear();
        list_.addAll(list);
        if (list_.size() < 8) {
            list_.add("add");
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the flag without notifying, so the caller must refresh. Leaving delete mode brings the
     * marker back if there is room and it is missing.
     */
    public void showdetele(boolean show) {
        show_detele = show;
        if (show_detele == false && list_.size() < 8 && !list_.contains("add")) {
            list_.add("add");
        }
    }

    public void reflushCache() {
        for (String imagePath : list_) {
            ImageUtil.instance(context_).invalidate("file://" + imagePath);
        }
        notifyDataSetChanged();
    }


    public ConcurrentHashMap<Integer, String> getOks() {
        return oks;
    }

    /**
     * Position-to-progress values that getView feeds to each cell's progress bar.
     */
    public ConcurrentHashMap<Integer, Integer> getInfos() {
        return infos;
    }

    private boolean show_detele, is_uplaoding;
    private int width;
    private ConcurrentHashMap<Integer, Integer> infos = new ConcurrentHashMap<Integer, Integer>();

    @Override
    public int getCount() {
        if (list_ != null) {
            return list_.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        if (list_ != null) {
            return list_.get(position);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        View convertView;
        // A cached view is reused even when the list supplies its own recycled view.
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            convertView = viewMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context_, R.layout.add_enquiry_layout, null);
            holder.img_show = (ImageView) convertView.findViewById(R.id.img_show);
            holder.img_detele = (ImageView) convertView.findViewById(R.id.img_detele);
            holder.fl_add = (FrameLayout) convertView.findViewById(R.id.fl_add);
            holder.fl_is_succeed = (FrameLayout) convertView.findViewById(R.id.fl_is_succeed);
            holder.img_is_succeed = (ImageView) convertView.findViewById(R.id.img_is_succeed);
            holder.parent_fl = (FrameLayout) convertView.findViewById(R.id.parent_fl);
            holder.progress_bar_tip = (ProgressBar) convertView.findViewById(R.id.progress_bar_tip);
            convertView.setTag(holder);
            viewMap.put(position, convertView);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, 3 * width / 4);
        // Margins depend on the column: column 0 gets 13dp left, column 1 gets 10dp left, column 2
        // gets 5dp left and 10dp right, and every column gets 10dp top.
        int mod = position % 3;
        if (mod == 0) {
            params.setMargins(UIUtil.dp2pxInt(context_, 13), UIUtil.dp2pxInt(context_, 10), 0, 0);
        } else if (mod == 2) {
            params.setMargins(UIUtil.dp2pxInt(context_, 5), UIUtil.dp2pxInt(context_, 10), UIUtil.dp2pxInt(context_, 10), 0);
        } else if (mod == 1) {
            params.setMargins(UIUtil.dp2pxInt(context_, 10), UIUtil.dp2pxInt(context_, 10), 0, 0);
        }
        holder.parent_fl.setLayoutParams(params);

        if (show_detele) {
            holder.img_detele.setVisibility(View.VISIBLE);
        } else {
            holder.img_detele.setVisibility(View.INVISIBLE);
        }

        // The marker cell shows its add frame only outside delete mode and never shows a delete
        // icon.
        if (list_.get(position).equals("add")) {
            if (!show_detele) {
                holder.fl_add.setVisibility(View.VISIBLE);
            } else {
                holder.fl_add.setVisibility(View.GONE);
            }
            holder.img_detele.setVisibility(View.GONE);
            holder.img_show.setVisibility(View.GONE);
        } else {
            holder.img_show.setBackgroundResource(R.drawable.blank);
            holder.fl_add.setVisibility(View.GONE);
            holder.img_show.setVisibility(View.VISIBLE);
            if (!list_.get(position).startsWith("http")) {
                String uri = list_.get(position);
                ImageSize size = new ImageSize(width, 3 * width / 4);
                ImageUtil.load("file://" + uri, holder.img_show, size.getWidth(), size.getHeight());


            }

        }

        if (is_uplaoding) {
            holder.progress_bar_tip.setVisibility(View.VISIBLE);
            holder.fl_is_succeed.setVisibility(View.VISIBLE);
            if (infos.get(position) != null) {
                holder.progress_bar_tip.setProgress(infos.get(position));
            }

            // containsKey comes before equals because get would return null for an absent
            // position.
            if (oks.containsKey(position) && oks.get(position).equals(FAIL)) {
                holder.img_is_succeed.setBackgroundResource(R.drawable.pic_fail_release);
                holder.img_is_succeed.setVisibility(View.VISIBLE);
            }
            if (oks.containsKey(position) && oks.get(position).equals(OK)) {
                holder.img_is_succeed.setBackgroundResource(R.drawable.pic_success_release);
                holder.img_is_succeed.setVisibility(View.VISIBLE);
            }
        } else {
            holder.progress_bar_tip.setVisibility(View.GONE);
            holder.fl_is_succeed.setVisibility(View.GONE);
        }

        if (fail_index.contains(position)) {
            holder.fl_is_succeed.setVisibility(View.INVISIBLE);
            holder.img_is_succeed.setVisibility(View.INVISIBLE);
            holder.progress_bar_tip.setProgress(0);
        }


        // The listener captures this call's position. setCallback must have been called first, or
        // callback is null here. The marker is restored only when the list becomes empty;
        // otherwise showdetele or setDataList_ restore it.
        holder.img_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                list_.remove(position);
                callback.deteleImage(position);
                if (list_.size() == 0) {
                    list_.add("add");
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
}
