/*
 * Lists the sections of a video course and shows, for each one, whether it is free, can be
 * previewed, is bought or is locked. newInstance packs the course model ("menunew") and an access
 * mode ("isfreed") into the arguments. onCreateView reads both and copies the section list into
 * tbVideoLists, which the adapter and the click handler share. Tapping an allowed section posts a
 * VideoPathEvent on the default EventBus with the section's video path and the whole list. Tapping
 * a section that needs buying only shows a toast.
 */
package com.valritro.com.gzedu.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Base.TbVideoList;
import com.valritro.com.gzedu.Base.TbVideoModel;
import com.valritro.com.gzedu.Base.VideoPathEvent;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.component.LoadingDialog;
import com.valritro.com.gzedu.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabVideoMenuFragment extends Fragment {
    View mContentView;
    Context mContext;
    List<TbVideoList> tbVideoLists = new ArrayList<TbVideoList>();
    LoadingDialog ld_;
    /**
     * Access mode for the whole course, read from the arguments: 0 means every section is free, 1
     * means the course is bought, 2 means only some sections can be previewed.
     */
    boolean isbuying = true;
    int isfreed;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.tablayout_video_menu, null);
        ButterKnife.bind(this, mContentView);
        mContext = getActivity();
        // Both arguments are read without a null check, so the fragment must be created through
        // newInstance.
        isfreed = getArguments().getInt("isfreed");
        // The list is cleared before the copy, so recreating the view does not add the sections a
        // second time.
        tbVideoLists.clear();
        TbVideoModel tvm = (TbVideoModel) getArguments().getSerializable("menunew");
        tbVideoLists.addAll(tvm.getMenulist());
        initListView();
        ld_ = new LoadingDialog(mContext);
        return mContentView;
    }

    public static TabVideoMenuFragment newInstance(TbVideoModel menu,int isfreed) {
        TabVideoMenuFragment fragment = new TabVideoMenuFragment();
        Bundle data = new Bundle();
        data.putSerializable("menunew", menu);
        data.putInt("isfreed",isfreed);
        fragment.setArguments(data);
        return fragment;
    }

    public void initListView() {
        ListView stock_list = (ListView)mContentView.findViewById(R.id.stock_list);
        stock_list.setAdapter(new AbstracrHolderAdapter<TbVideoList>(mContext,tbVideoLists,R.layout.tablayout_video_menuitem) {

            @Override
            public void bindViewAndData(ViewHolder holder, int position, TbVideoList item) {
                ((TextView)holder.getView(R.id.tv_course)).setText("第" + (position + 1) + "节");
                ((TextView)holder.getView(R.id.tv_menu)).setText(item.getTitle());
                // With any mode other than 0, 1 or 2, none of the branches run and the row keeps
                // whatever label and lock state its recycled view already had.
                if (isfreed == 0) {
                    //全部免费
                    ((TextView)holder.getView(R.id.tv_time)).setText("免费");
                    holder.getView(R.id.tv_lock).setVisibility(View.GONE);
                    holder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                } else if (isfreed == 2) {
                    //部分小节可试看
                    ((TextView)holder.getView(R.id.tv_time)).setText("可试看");
                    // In preview mode a section whose own isfreed is "1" shows the preview label;
                    // every other value shows the lock icon and hides the label.
                    if ("1".equals(item.getIsfreed())) {
                        holder.getView(R.id.tv_lock).setVisibility(View.GONE);
                        holder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.tv_lock).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_time).setVisibility(View.GONE);
                    }
                } else if (isfreed == 1) {
                    //已购买
                    ((TextView)holder.getView(R.id.tv_time)).setText("已购买");
                    holder.getView(R.id.tv_lock).setVisibility(View.GONE);
                    holder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                }


            }
        });
        stock_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                 //部分可试看时，不可试看的小节需要购买
                if(isfreed==2 && tbVideoLists.get(i).getIsfreed().equals("2")){
                    UIUtil.toastShort(mContext,"该课程需要购买");
                }else {
                    VideoPathEvent event = new VideoPathEvent();
                    // Key type "0" and the full section list go with the path, so subscribers get
                    // the tapped section's video along with its siblings.
                    event.setKeytype("0");
                    event.setTbVideoLists(tbVideoLists);
                    event.setPath(tbVideoLists.get(i).getVideopath());
                    EventBus.getDefault().post(event);
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
