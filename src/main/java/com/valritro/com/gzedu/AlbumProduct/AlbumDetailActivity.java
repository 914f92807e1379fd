/*
 * Lets the user pick local pictures from a grid and hands the chosen ones back to the calling
 * activity. onCreate reads mode, maxindex, url and foldername from the intent into static fields,
 * then asks LocalHelper to load pictures and report back through handler_. Message 16 picks the
 * folder list, and MyAdapter binds it to the grid. Each checkbox change goes through
 * MyCheckedChanged, which keeps checkedItems, LAST_LOCATION and the finish button in step. Tapping
 * a cell or the preview button swaps the grid for a ZoomableViewPager. The finish button reloads
 * each checked picture at CameraConstant's size, writes it to a file, and finish() returns the
 * collected paths under "data".
 */
package com.valritro.com.gzedu.AlbumProduct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.util.ThreadUtil;
import com.valritro.com.gzedu.ritrofit.image.ImageConfigeBuilder;
import com.valritro.com.gzedu.util.ImageUtil;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 本地相册
 *
 */
public class AlbumDetailActivity extends
        BaseNoActionBarAcitivity implements View.OnClickListener {

    /**
     * Context for dialogs, toasts, display metrics and inflating pager pages; set in onCreate
     * before getImageWidth or any adapter reads it.
     */
    private Activity act;
    /**
     * When mode equals SINGLE or REPLACE, the grid keeps one checked picture at a time. REPLACE
     * with a non-empty url also writes the loaded bitmap straight to url.
     */
    public final String SINGLE = "single";

    public final String REPLACE = "replace";

    /**
     * Folder name passed to LocalHelper.getFolder. handler_ overwrites it with "所有图片" when the
     * named folder yields no pictures. Being static, it carries over to later openings unless the
     * intent supplies a new one.
     */
    public static String tag;//实际的标记

    /**
     * Destination file used only in REPLACE mode; set only when the intent carries a non-empty
     * "url", otherwise the previous static value stays.
     */
    public static String url;
    /**
     * Must be non-null before any checkbox changes, since the listener calls mode.equals. Compared
     * with SINGLE and REPLACE.
     */
    public static String mode;//模式
    TextView finish;
    GridView gridView;

    /**
     * Upper limit on checked pictures outside single and replace modes, also shown in the finish
     * label. Only replaced when the intent extra is non-zero, so a missing extra keeps the earlier
     * static value, which starts at 0.
     */
    public static int maxindex;
    /**
     * True while the pager covers the grid; the header icon, onBackPressed and both showViewPager
     * overloads branch on it.
     */
    private boolean is_preview;

    ZoomableViewPager viewpager;

    private LinearLayout loading_ll;

    private ImageLoader imageLoader;

    /**
     * Options for the full-size pager pages: memory and disk caching, with no placeholders.
     */
    private DisplayImageOptions displayOptions_;
    /**
     * Built with blank loading and error images; MyAdapter's constructor later sets its size to
     * the thumbnail size.
     */
    private ImageConfigeBuilder imageConfigeBuilder;


    private ImageView progress;

    /**
     * Paths of the files written by SaveBitmapToFile, returned by finish(); onCreate replaces it
     * with a fresh list.
     */
    ArrayList<String> resultpath = new ArrayList<String>();

    /**
     * Original URIs of the checked pictures, in the order they were checked. Checkbox tags hold
     * the same strings, so contains and remove match by equality.
     */
    List<String> checkedItems;

    /**
     * List currently shown in the grid. The full preview pages through it, so grid positions and
     * pager positions line up.
     */
    List<LocalHelper.LocalFile> currentFolder = null;

    List<LocalHelper.LocalFile> folders;

    /**
     * Grid adapter. Each cell shows a square thumbnail getImageWidth() pixels wide, plus a
     * checkbox whose state comes from checkedItems.
     */
    public class MyAdapter extends BaseAdapter {
        List<LocalHelper.LocalFile> paths;
        /**
         * Computed once per adapter from the screen width, since getImageWidth reads display
         * metrics through act.
         */
        ImageSize size = new ImageSize(getImageWidth(), getImageWidth());
        DisplayImageOptions options;

        public MyAdapter(Context context, List<LocalHelper.LocalFile> paths) {
            this.paths = paths;
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.blank)
                    .showImageOnFail(R.drawable.blank).cacheInMemory(true)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // Copies the thumbnail size onto the shared image config builder.
            imageConfigeBuilder.size(size.getWidth(), size.getHeight());
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public LocalHelper.LocalFile getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater()
                        .inflate(R.layout.simple_list_item, null);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView);
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkbox);
                viewHolder.fl_content = (FrameLayout) convertView
                        .findViewById(R.id.fl_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A fresh listener is set on each bind, so the index it carries is this cell's
            // position i and not the position the recycled view showed before.
            viewHolder.checkBox
                    .setOnCheckedChangeListener(new MyCheckedChanged(i));

            LocalHelper.LocalFile localFile = paths.get(i);

            final  ViewHolder viewHolder1 = viewHolder;
            // A recycled cell may come from a picture that failed to load.
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.imageView.setEnabled(true);
            // Loads the thumbnail at the cell size. If loading fails, the checkbox is hidden and
            // the image disabled, so a broken file can't be checked or opened in the preview.
            com.valritro.com.gzedu.ritrofit.image.ImageUtil.load(localFile.getOriginalUri(), viewHolder.imageView, size.getWidth(), size.getHeight(), true, new com.squareup.picasso.Callback() {
                @Override
                public void onError() {
                    // viewHolder1 is the final copy the callback needs; the two lines above this
                    // call restore a recycled cell before the new load.
                    viewHolder1.checkBox.setVisibility(View.GONE);
                    viewHolder1.imageView.setEnabled(false);
                }

                @Override
                public void onSuccess() {

                }
            });
            // The tag is set before setChecked on purpose. If setChecked changes the state, the
            // listener reads this item's URI, not the one the recycled cell carried. For example,
            // in single mode rebinding the checked picture only re-adds the same URI and sets
            // LAST_LOCATION to i.
            viewHolder.checkBox.setTag(localFile.getOriginalUri());
            // Restores the check state from checkedItems so recycled cells don't keep another
            // picture's state.
            if (checkedItems.contains(localFile.getOriginalUri())) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // Opens the full preview of currentFolder at this grid position.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showViewPager(i);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
            CheckBox checkBox;
            FrameLayout fl_content;
        }

    }

    /**
     * Carries the grid position of its cell, so single and replace modes can record in
     * LAST_LOCATION which cell is checked.
     */
    class MyCheckedChanged implements CompoundButton.OnCheckedChangeListener {
        int index;

        public MyCheckedChanged(int index) {
            super();
            this.index = index;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Unchecking removes the URI only if present. In single and replace modes it also
            // resets LAST_LOCATION, so the next check has no older cell to clear.
            if (!isChecked) {
                if (checkedItems.contains(buttonView.getTag())) {
                    checkedItems.remove(buttonView.getTag());
                    if (mode.equals(SINGLE) || mode.equals(REPLACE)) {
                        LAST_LOCATION = -1;
                    }
                }
            } else {
                if (mode.equals(SINGLE) || mode.equals(REPLACE)) {
                    // single selection: uncheck the previously checked cell
                    checkedItems.clear();
                    if (LAST_LOCATION != -1) {
                        // getChildAt takes an index among visible children, hence the subtraction:
                        // LAST_LOCATION 10 with first visible position 6 gives child 4. If that
                        // cell has scrolled away, view is null; it is redrawn unchecked on rebind
                        // because checkedItems was cleared.
                        View view = gridView.getChildAt(LAST_LOCATION - gridView.getFirstVisiblePosition());
                        if (view != null) {
                            CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
                            // This re-enters onCheckedChanged with the old cell's tag. Since
                            // checkedItems was just cleared, nothing is removed and LAST_LOCATION
                            // isn't reset before the assignment below.
                            mCheckBox.setChecked(false);
                        }
                    }
                    LAST_LOCATION = index;
                    checkedItems.add((String) buttonView.getTag());
                } else {
                    if (!checkedItems.contains(buttonView.getTag())) {
                        // With maxindex 9 and nine checked, a tenth check shows the dialog and is
                        // reverted. The revert re-enters with a tag not in the list, so
                        // checkedItems is unchanged. return then skips the label update.
                        if (checkedItems.size() >= maxindex) {
                            UIUtil.showTextDialog("", "您最多只能选择" + maxindex + "张照片",
                                    true, "", "我知道了", act, new UIUtil.DialogLister() {

                                        @Override
                                        public void DoYesAction() {

                                        }

                                        @Override
                                        public void DoNoAction() {

                                        }
                                    });
                            buttonView.setChecked(false);
                            return;
                        } else {
                            checkedItems.add((String) buttonView.getTag());
                        }
                    }
                }

            }

            // The label shows the count against the limit, e.g. two of nine gives "确定(2/9)". The
            // finish and preview buttons switch backgrounds together; initAdatper repeats this
            // block.
            if (checkedItems.size() > 0) {
                finish.setText("确定(" + checkedItems.size() + "/" + maxindex + ")");
                finish.setEnabled(true);
                finish.setBackgroundResource(R.drawable.album_finish);
                findViewById(R.id.album_preview).setBackgroundResource(R.drawable.album_finish);
            } else {
                finish.setText("确定");
                finish.setEnabled(false);
                finish.setBackgroundResource(R.drawable.album_bg);
                findViewById(R.id.album_preview).setBackgroundResource(R.drawable.album_bg);
            }

        }

    }

    /**
     * Views and lists are prepared before initData registers handler_ with LocalHelper, because
     * initAdatper reads loading_ll, gridView, finish and checkedItems when message 16 arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_album_detail);
        act = this;
        initheader();
        initToolbar();
        initDisplayOptions();
        initContentView();
        checkedItems = new ArrayList<String>();
        resultpath = new ArrayList<String>();
        initData();
        LocalHelper.getInstance(getApplicationContext()).setResultOk(false);
    }

    /**
     * The icon1 header button closes the preview back to the grid, or finishes the activity if no
     * preview is open. Unlike hideViewPager, it swaps visibility with no animation and no grid
     * refresh.
     */
    public void initheader()
    {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_preview)
                {
                    is_preview = false;
                    gridView.setVisibility(View.VISIBLE);
                    viewpager.setVisibility(View.GONE);
                }else
                {
                    AlbumDetailActivity.this.finish();
                }
            }
        });
        ((TextView) findViewById(R.id.title)).setText("照片选择");

        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_4385f4));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_4385f4));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * imageLoader serves both pager adapters and SaveBitmapToFile.
     */
    public void initDisplayOptions() {
        imageLoader = ImageUtil
                .getImageLoader(getApplicationContext());
        displayOptions_ = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
        imageConfigeBuilder = new ImageConfigeBuilder();
        imageConfigeBuilder.loading(R.drawable.blank);
        imageConfigeBuilder.error(R.drawable.blank);
    }

    private void initToolbar() {

    }

    /**
     * Starts the loading animation; it stays visible until initAdatper hides loading_ll.
     */
    private void initContentView() {
        loading_ll = (LinearLayout) findViewById(R.id.loading_ll);

        progress = (ImageView) findViewById(R.id.progress_bar);
        //这里开始动画了
        Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.assess_loading);
        progress.startAnimation(loadingAnimation);

        finish = (TextView) findViewById(R.id.album_finish);
        gridView = (GridView) findViewById(R.id.gridview);
        viewpager = (ZoomableViewPager) findViewById(R.id.albumviewpager);
        finish.setOnClickListener(this);
        findViewById(R.id.album_preview).setOnClickListener(this);
    }


    /**
     * Each extra overwrites its static field only when present and non-empty, so absent extras
     * leave values from an earlier opening. LocalHelper.init then starts loading, and the result
     * arrives as message 16.
     */
    private void initData() {
        if (Util.isNotEmpty(getIntent().getStringExtra("mode"))) {
            mode = getIntent().getStringExtra("mode");
        }
        if (getIntent().getIntExtra("maxindex", 0) != 0) {
            maxindex = getIntent().getIntExtra("maxindex", 0);
        }
        if (Util.isNotEmpty(getIntent().getStringExtra("url"))) {
            url = getIntent().getStringExtra("url");
        }

        if (Util.isNotEmpty(getIntent().getStringExtra("foldername"))) {
            tag = getIntent().getStringExtra("foldername");
        }
        LocalHelper.getInstance(getApplicationContext()).init(handler_);
    }

    /**
     * Back while previewing returns to the grid with the closing animation instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (is_preview) {
            hideViewPager();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Width of one of three columns after reserving 50dp. For example, a 1080px screen where 50dp
     * is 150px gives (1080 - 150) / 3 = 310px.
     */
    public int getImageWidth() {
        return (UIUtil.getDisplayMetrics(act).widthPixels - UIUtil.dp2pxInt(act, 50)) / 3;
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * constructing the activity.
     */
    public Handler handler_ = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // images loaded by LocalHelper
                case 16:
                    // Tries the requested folder first. If tag is empty, or the folder is missing
                    // or empty, it falls back to the "所有图片" folder and updates tag to match.
                    if (Util.isNotEmpty(tag)) {
                        folders = LocalHelper.getInstance(getApplicationContext()).getFolder(tag);
                    }
                    if (folders == null || folders.size() == 0) {
                        tag = "所有图片";
                        folders = LocalHelper.getInstance(getApplicationContext()).getFolder(tag);
                    }
                    initAdatper();
                    break;

            }
        }
    };

    @SuppressWarnings("deprecation")
    public void initAdatper() {
        // The spinner is hidden even if folders is still null, which leaves an empty grid.
        loading_ll.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        if (folders != null) {
            currentFolder = folders;
            MyAdapter adapter = new MyAdapter(this, folders);
            gridView.setAdapter(adapter);
            // Sets the label from whatever is already checked; on the first load the list is
            // empty.
            if (checkedItems.size() > 0) {
                finish.setText("确定(" + checkedItems.size() + "/" + maxindex + ")");
                finish.setEnabled(true);
                finish.setBackgroundResource(R.drawable.album_finish);
                findViewById(R.id.album_preview).setBackgroundResource(R.drawable.album_finish);
            } else {
                finish.setText("确定");
                finish.setEnabled(false);
                finish.setBackgroundResource(R.drawable.album_bg);
                findViewById(R.id.album_preview).setBackgroundResource(R.drawable.album_bg);
            }
        }

    }

    /**
     * Previews the whole current folder starting at the tapped position; further taps are ignored
     * while a preview is open. The pager scales from 0.9 to 1 over 300ms and fades in from 0.1
     * over 200ms, pivoting on its centre.
     */
    private void showViewPager(int position) {
        if (is_preview) {
            return;
        }
        is_preview = true;
        gridView.setVisibility(View.GONE);
        viewpager.setVisibility(View.VISIBLE);
        viewpager.setAdapter(new ALLLocalViewPagerAdapter(currentFolder));
        viewpager.setCurrentItem(position);
        AnimationSet animation = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(.9f,
                1.0f, .9f, 1.0f,
                viewpager.getWidth() / 2,
                viewpager.getHeight() / 2);
        scaleAnimation.setDuration(300);
        animation.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        animation.addAnimation(alphaAnimation);
        viewpager.startAnimation(animation);
    }

    /**
     * Grid position of the single checked cell in single and replace modes, or -1 when none is
     * checked.
     */
    private int LAST_LOCATION = -1;

    /**
     * Previews only the checked pictures, starting at the first one. A toast replaces the preview
     * when nothing is checked.
     */
    private void showViewPager() {
        if (checkedItems.size() == 0) {
            UIUtil.toastShort(act, "请选择照片");
            return;
        }
        if (is_preview) {
            return;
        }
        is_preview = true;
        gridView.setVisibility(View.GONE);
        viewpager.setVisibility(View.VISIBLE);
        viewpager.setAdapter(new LocalViewPagerAdapter(checkedItems));
        viewpager.setCurrentItem(0);
        AnimationSet animation = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(.9f,
                1.0f, .9f, 1.0f,
                viewpager.getWidth() / 2,
                viewpager.getHeight() / 2);
        scaleAnimation.setDuration(300);
        animation.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        animation.addAnimation(alphaAnimation);
        viewpager.startAnimation(animation);

    }

    /**
     * Shrinks the pager to 0.9 and fades it out over 200ms. The grid adapter is then notified so
     * cells rebind and redraw their check states from checkedItems.
     */
    private void hideViewPager() {
        is_preview = false;
        viewpager.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        AnimationSet animation = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,
                .9f, 1.0f, .9f, viewpager.getWidth() / 2,
                viewpager.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animation.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        animation.addAnimation(alphaAnimation);
        viewpager.startAnimation(animation);
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * One page per picture in the given folder list, loaded full-size through Universal Image
     * Loader by original URI.
     */
    public class ALLLocalViewPagerAdapter extends PagerAdapter {

        private List<LocalHelper.LocalFile> paths;

        public ALLLocalViewPagerAdapter(List<LocalHelper.LocalFile> paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(act, R.layout.preview_imgaeview, null);
            container.addView(view);
            ImageView imageView = (ImageView) view.findViewById(R.id.pre_img);
            LocalHelper.LocalFile path = paths.get(position);
            imageLoader.displayImage(path.getOriginalUri(), new ImageViewAware(imageView), displayOptions_, loadingListenerr);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged,
            // so pages are rebuilt instead of reused.
            return POSITION_NONE;
        }
    }

    /**
     * Same paging as ALLLocalViewPagerAdapter, but over plain URI strings. The constructor keeps
     * the given list reference, which showViewPager() passes as checkedItems.
     */
    public class LocalViewPagerAdapter extends PagerAdapter {

        private List<String> paths;

        public LocalViewPagerAdapter(List<String> paths) {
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
            View view = View.inflate(act, R.layout.preview_imgaeview, null);
            container.addView(view);
            ImageView imageView = (ImageView) view.findViewById(R.id.pre_img);
            String path = paths.get(position);
            imageLoader.displayImage(path, new ImageViewAware(imageView), displayOptions_, loadingListenerr);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Shared by both pager adapters. Once a page's image finishes loading, it makes the image
     * visible and raises it to the front within its parent.
     */
    private ImageLoadingListener loadingListenerr = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            view.setVisibility(View.VISIBLE);
            view.getParent().bringChildToFront(view);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    /**
     * The finish button clears the ImageLoader memory and disk caches before SaveBitmapToFile
     * reloads the checked pictures. The preview button opens the checked-only preview.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_finish:
                imageLoader.clearMemoryCache();
                imageLoader.clearDiskCache();
                SaveBitmapToFile();
                break;
            case R.id.album_preview:
                showViewPager();
                break;

            default:
                break;
        }

    }

    public void SaveBitmapToFile() {
        // This is the target size the images are decoded to.
        ImageSize mImageSize = new ImageSize(CameraConstant.DefaultWidth, CameraConstant.DefaultHeight);
        // Each checked URI is loaded asynchronously; a failed load shows a toast and adds no path.
        for (String path : checkedItems) {
            final Uri uri = Uri.parse(path);
            imageLoader.loadImage(uri.toString(), mImageSize, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String loadpath, View view) {
                }

                @Override
                public void onLoadingFailed(String loadpath, View view, FailReason failReason) {
                    UIUtil.toastShort(act, "获取图像失败，请重新选择");
                }

                @Override
                public void onLoadingComplete(String loadpath, View view, final Bitmap bitmap) {
                    // In REPLACE mode with a url, the bitmap goes straight to url and the activity
                    // finishes on the first completed load.
                    if (Util.isNotEmpty(url) && mode.equals(REPLACE)) {
                        BitmapUtils.saveBitmapTofile(bitmap, url);
                        AlbumDetailActivity.this.finish();
                    } else {
                        final String path = BitmapUtils.getCacheDir(act);
                        // Otherwise each save runs through ThreadUtil. finish() runs once the
                        // number of saved paths equals the number checked: with three checked, it
                        // runs after the third save.
                        ThreadUtil.executeAndReturn(new Callable<Object>() {

                            @Override
                            public Object call() throws Exception {
                                BitmapUtils.saveBitmapTofile(bitmap, path);
                                resultpath.add(path);
                                if (resultpath.size() == checkedItems.size()) {
                                    finish();
                                }
                                return null;
                            }
                        });
                    }
                }

                @Override
                public void onLoadingCancelled(String loadpath, View view) {

                }

            });
        }
    }

    /**
     * Every call here, from the header icon or a completed save, returns RESULT_OK with resultpath
     * under "data"; the list is empty if nothing was saved.
     */
    @Override
    public void finish() {

        Intent intent = new Intent();
        intent.putStringArrayListExtra("data", resultpath);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
