/*
 * Lets the user gather local picture paths in a grid, delete them, upload them, and then hand the
 * resulting picture strings to a listener. Paths enter the shared index list from the camera, or
 * from album results that arrive as sticky EventBus events, and the adapter shows them. A delete
 * mode, switched by the label, lets the adapter call back into deteleImage. Submitting starts one
 * upload unit per path on a worker pool. Their callbacks record ok or fail per position in the
 * adapter, update that grid item's badge on the UI thread, and call checkStatus, which either
 * offers a retry of the failed positions or passes the collected results to the listener. onAttach
 * must run before onCreateView, since the dialog and the adapter need the activity.
 */
package com.valritro.com.gzedu.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valritro.com.gzedu.Adapter.Addadapter;
import com.valritro.com.gzedu.AlbumProduct.AlbumDetailActivity;
import com.valritro.com.gzedu.AlbumProduct.BitmapUtils;
import com.valritro.com.gzedu.AlbumProduct.CameraUtils;
import com.valritro.com.gzedu.AlbumProduct.PublicPicServiceUnit;
import com.valritro.com.gzedu.BeanInfo.ActivityResultEvent;
import com.valritro.com.gzedu.BeanInfo.PicUrlInfo;
import com.valritro.com.gzedu.BeanInfo.UploadListener;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.util.ThreadUtil;
import com.valritro.com.gzedu.component.NoScrollGridView;
import com.valritro.com.gzedu.component.WaitIngDialog;
import com.valritro.com.gzedu.util.UIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddpictureFragemt extends Fragment implements View.OnClickListener,Addadapter.DeteleCallback{
    @BindView(R.id.pic_detele)
    TextView picDetele;
    @BindView(R.id.gv_img)
    NoScrollGridView gvImg;
    /**
     * True while the grid is in delete mode; taps on grid items are ignored then.
     */
    private boolean is_detele;
    private WaitIngDialog ld_;
    Addadapter adapter;
    private final String FAIL = "fail";
    private final String OK = "ok";
    PopupWindow popupWindow;
    /**
     * Local file paths of the chosen pictures, in grid order; a path's position here is the key
     * for upload results and the grid child index.
     */
    public ArrayList<String> index = new ArrayList<>();
    private Activity act_;
    /**
     * Set while uploads are running; it blocks resubmitting, deleting and reopening the picker
     * from a picture.
     */
    private boolean is_uploading;
    private UploadListener listener;
    /**
     * Set once every upload has succeeded, after which delete mode can no longer be entered.
     */
    private boolean upload_ok;
    /**
     * Upload callbacks may add to this from worker threads, which is why it is wrapped as
     * synchronized.
     */
    List<PicUrlInfo> urls = Collections.synchronizedList(new ArrayList<PicUrlInfo>());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; it is used later for windows, intents and posts to the UI
        // thread.
        act_ = (Activity) context;
        ld_ = new WaitIngDialog(act_);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_picture_fragemt, null);
        // Binding must come before initGridAdapter, which uses gvImg.
        ButterKnife.bind(this, view);
        initGridAdapter();
        return view;
    }

    public void initGridAdapter() {
        adapter = new Addadapter(act_, index);
        // Makes the adapter's delete action reach deteleImage on this fragment.
        adapter.setCallback(this);
        gvImg.setAdapter(adapter);
        gvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (is_detele) {
                    return;
                }
                // The "add" item opens the source picker unless the adapter count is 7; any other
                // item goes to shouPoppouWindow.
                if (adapter.getItem(position).equals("add")) {
                    if (is_detele)
                        return;
                    if (adapter.getCount() != 7) {
                        initPopuptWindow();
                    }
                } else {
                    shouPoppouWindow(position);
                }
            }
        });
    }

    protected void initPopuptWindow() {
        View view = LayoutInflater.from(act_).inflate(R.layout.camera_popwindow_loyout, null, false);
        // The popup is as wide as its parent, and it is shown at the bottom of the activity's
        // decor view.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置popWindow弹出窗体可点击，这句话必须添加，并且是true
        popupWindow.setFocusable(true);
        // 设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.assess_dialog_anim);
        // 必须要给调用这个方法，否则点击popWindow以外部分，popWindow不会消失
        popupWindow.setOutsideTouchable(true);
        // 刷新状态（必须刷新否则无效）
        popupWindow.update();
        popupWindow.showAtLocation(act_.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the activity behind the popup; the dismiss listener restores full alpha however the
        // popup closes.
        UIUtil.setBackgroundAlpha(act_, 0.4f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UIUtil.setBackgroundAlpha(act_, 1f);
            }
        });

        LinearLayout ll_take_pic = (LinearLayout) view.findViewById(R.id.ll_takepic);
        // Each of the three rows is handled by onClick on this fragment.
        ll_take_pic.setOnClickListener(this);
        LinearLayout ll_from_album = (LinearLayout) view.findViewById(R.id.ll_from_album);
        ll_from_album.setOnClickListener(this);
        LinearLayout ll_cancle = (LinearLayout) view.findViewById(R.id.ll_cancle);
        ll_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_takepic:
                // The popup is not dismissed while the activity is finishing, but the camera is
                // still opened.
                if (!act_.isFinishing()) {
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }
                openCamera();
                break;
            case R.id.ll_from_album:
                if (!act_.isFinishing()) {
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }
                openAlbum();
                break;
            case R.id.ll_cancle:
                if (!act_.isFinishing()) {
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check is needed because onStart runs each time the fragment starts, while
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @OnClick({R.id.pic_detele, R.id.right_submit})
    public void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.pic_detele:
                show_detele();
                break;
            case R.id.right_submit:
                uplaodPic();
                break;

        }
    }

    public void shouPoppouWindow(int position){
        if(is_uploading){
            return;
        }
        // A tapped picture reopens the picker only if its adapter item is not one of the paths in
        // index.
        if(!this.index.contains(adapter.getItem(position))){
            initPopuptWindow();
        }
    }

    public void openAlbum(){
        Intent intent = new Intent();
        intent.setClass(act_, AlbumDetailActivity.class);
        // Limits the album pick to the room left: with 2 pictures held, maxindex is 4. Request
        // code 15 matches the branch in onActivityResult.
        intent.putExtra("maxindex",6-index.size());
        intent.putExtra("mode","mutiple");
        act_.startActivityForResult(intent, 15);
    }

    public void openCamera(){
        // The path from CameraUtils is added at once, before any camera result arrives.
        String filename = CameraUtils.openCamera(act_);
        index.add(filename);
    }

    private void show_detele() {
        // With no pictures, delete mode is not entered; a running or finished upload also keeps it
        // locked.
        if(index.size()==0){
            return;
        }
        if (is_uploading || upload_ok) return;
        if (!is_detele) {//正常状态,点击后切换删除状态
            is_detele = true;
            picDetele.setText("完成");
            picDetele.setBackgroundResource(R.drawable.bg_2fc0bc);
            picDetele.setTextColor(getResources().getColor(R.color.white));
            adapter.showdetele(true);
            adapter.notifyDataSetChanged();
        } else {
            endDeleteMode();
        }
    }

    /**
     * 将adapter设置为不可删除模式
     */
    public void endDeleteMode() {
        // Puts the label back to its normal text, color and background, and tells the adapter to
        // hide the per-item delete controls.
        is_detele = false;
        picDetele.setText("删除");
        picDetele.setTextColor(getResources().getColor(R.color.text2));
        picDetele.setBackgroundResource(R.drawable.button_line);
        adapter.showdetele(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除指定图片
     *
     * @param position
     */
    @Override
    public void deteleImage(int position) {
        // The file on disk is deleted before its path is dropped; any later paths shift down one
        // position.
        BitmapUtils.deteleImageFile(index.get(position));
        index.remove(position);
        // When the last picture is removed, the label and the adapter go back to normal mode.
        if (index.size() == 0) {
            is_detele = false;
            adapter.showdetele(false);
            picDetele.setText("删除");
            picDetele.setTextColor(getResources().getColor(R.color.text2));
            picDetele.setBackgroundResource(R.drawable.button_line);
        }
    }

    //拍照或相册选择回来后调用的方法
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onActivityResult(ActivityResultEvent event){
        // Because the subscription is sticky, an event posted before this fragment registered is
        // still delivered. Request 16 carries a bundle of paths keyed "0", "1" and so on, and
        // request 15 carries the album's list under "data".
        if(event.requestCode== 16){
            showFreeReturnImg(event.data.getExtras().getBundle("path"));
        }
        if(event.requestCode==15){
            index.addAll(event.data.getStringArrayListExtra("data"));
            adapter.setDataList_(index);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateProgressBar(PublicPicServiceUnit.ProgressInfo info) {
        // Progress is stored per position in the adapter and also pushed to the child view if one
        // is laid out; a null child is simply skipped.
        adapter.getInfos().put(info.getIndex(),info.getNum());
        View v = gvImg.getChildAt(info.getIndex());
        if (v != null) {
            ProgressBar tip = (ProgressBar) v.findViewById(R.id.progress_bar_tip);
            if (tip != null) {
                tip.setProgress(info.getNum());
            }
        }
    }

    public void showFreeReturnImg(Bundle bd) {
            // Keys from "0" through bd.size() are tried and missing ones are skipped; for example,
            // a bundle with keys "0" and "1" is scanned at 0, 1 and 2.
            for (int i = 0; i <= bd.size(); i++) {
                if (bd.get(String.valueOf(i)) != null) {
                    index.add(bd.getString(String.valueOf(i)));
                    if (index.size() > 6) {
                        return;
                    }
                }
            }
            adapter.setDataList_(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picture files are deleted on a separate thread so teardown does not wait on disk
        // work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.deteleImageFile(index);
            }
        }).start();
        // The sticky events are removed so a later instance does not receive this one's results.
        EventBus.getDefault().removeStickyEvent(ActivityResultEvent.class);
        EventBus.getDefault().removeStickyEvent(PublicPicServiceUnit.ProgressInfo.class);
        EventBus.getDefault().unregister(this);
    }

    public void uplaodPic(){
            if(is_uploading)return;
            ld_.showWaitDialog();
            // With no pictures, the listener gets the current URL list straight away and no upload
            // starts.
            if(index.size()==0){
                listener.uploadok(urls);
                ld_.onDismiss();
                return;
            }
            is_uploading =true;
            adapter.setIs_uplaoding(true);
            // Each unit carries its position i, which the callbacks use as the result-map key and
            // the grid child index.
            for(int i=0;i<index.size();i++){
                PublicPicServiceUnit unit = new PublicPicServiceUnit(act_,i,index.get(i),callBack);
                ThreadUtil.execute(unit);
            }
    }

    public void reuplaodPic(){
        if(is_uploading) return;
        is_uploading =true;
        adapter.setIs_uplaoding(true);
        // Collects the positions marked fail and removes them from the result map, so that
        // checkStatus waits for their new results; then only those paths are resubmitted.
        List<Integer> faill_index = new ArrayList<>();
        for (Integer key : adapter.getOks().keySet()) {
            String value = adapter.getOks().get(key);
            if(value.equals(FAIL)){
                faill_index.add(key);
            }
        }

        for (Integer key : faill_index) {
            adapter.getOks().remove(key);
        }
        adapter.setFail_index(faill_index);
        adapter.setReflush_fail(true);
        for(int i=0;i<faill_index.size();i++){
            PublicPicServiceUnit unit = new PublicPicServiceUnit(act_,faill_index.get(i),index.get(faill_index.get(i)),callBack);
            ThreadUtil.execute(unit);
        }
    }

    //上传图片的回调方法
    PublicPicServiceUnit.CallBack callBack = new PublicPicServiceUnit.CallBack() {
        @Override
        public void requestSucceed(int index, Object result) {
            Log.i("===>>" ,"ok="+index);
            PicUrlInfo picUrl = new PicUrlInfo();
            picUrl.setPic((String) result);
            if (!urls.contains(picUrl)) {
                    urls.add(picUrl);
            }
            updateView(index,true);
            adapter.getOks().put(index,OK);
            // checkStatus is synchronized, so completions that arrive at the same time are checked
            // one after another.
            checkStatus();
        }

        @Override
        public void requestFailed(int index, Object result) {
            updateView(index,false);
            adapter.getOks().put(index,FAIL);
            checkStatus();
        }

        @Override
        public void requestError(final String errors) {
            // An error only shows a toast and records no result, so it does not move checkStatus
            // toward completion.
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIUtil.toastShort(act_,errors);
                }
            });
        }
    };

    public synchronized void updateView(final int index,boolean succeeded){
        // Both branches post to the UI thread because callbacks may arrive on worker threads; they
        // show the badge frame with a success or failure image.
        if(succeeded){
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.getOks().put(index,OK);
                    View v = gvImg.getChildAt(index);
                    if (v != null) {
                        FrameLayout f = (FrameLayout) v.findViewById(R.id.fl_is_succeed);
                        ImageView i = (ImageView) v.findViewById(R.id.img_is_succeed);
                        if(i!=null&&f!=null) {
                            i.setVisibility(View.VISIBLE);
                            i.setBackgroundResource(R.drawable.pic_success_release);
                            f.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }else{
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.getOks().put(index,FAIL);
                    View v = gvImg.getChildAt(index);
                    if (v != null) {
                        FrameLayout f = (FrameLayout) v.findViewById(R.id.fl_is_succeed);
                        ImageView i = (ImageView) v.findViewById(R.id.img_is_succeed);
                        if(i!=null&&f!=null) {
                            i.setBackgroundResource(R.drawable.pic_fail_release);
                            i.setVisibility(View.VISIBLE);
                            f.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public synchronized void checkStatus(){
        // Completion is reached when every position has a result: with three pictures, entries for
        // 0, 1 and 2 give a size of 3, which equals index.size().
        if(is_uploading && adapter.getOks().size()==index.size()){
            is_uploading =false;
            if(adapter.getOks().contains(FAIL)){
                act_.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ld_.onDismiss();
                        // Retry resubmits only the failed positions, while cancel finishes the
                        // host activity.
                        UIUtil.showTextDialog("","添加个人风采照片失败，是否重试","取消", "重试",act_,new UIUtil.DialogLister() {
                            @Override
                            public void DoYesAction() {
                                reuplaodPic();
                            }

                            @Override
                            public void DoNoAction() {
                                act_.finish();
                            }
                        });
                    }
                });
            }else{
                // After this, delete mode stays locked; the listener is called on the current
                // thread rather than posted.
                upload_ok =true;
                act_.runOnUiThread(ld_::onDismiss);
                if(listener!=null) {
                    listener.uploadok(urls);
                }
            }

        }
    }
}
