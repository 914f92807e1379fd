/*
 * RecyclerView adapter over a growing list of TbVideoDetail items with an optional loading footer
 * after the last item. enableFooter must be called before addAll for the footer to appear; the
 * first addAll after that inserts it together with the new items. setLoadFinished switches the
 * footer between a spinning loader and an end message, and clear hides the footer until the next
 * addAll. Binding only fills the footer.
 */
package com.valritro.com.gzedu.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritro.com.gzedu.Base.TbVideoDetail;
import com.valritro.com.gzedu.Interface.OnRecyclerviewItemClickListener;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.util.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudyListAdapter extends RecyclerView.Adapter<StudyListAdapter.ViewHolder>implements Serializable {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public OnRecyclerviewItemClickListener listener;
    private Context context_;
    private List<Integer> selectedPositions_ = new ArrayList<>();
    /**
     * enableFooter_ allows a footer, footerShowed_ decides whether getItemCount counts it, and
     * loadFinished_ picks the footer's content.
     */
    private boolean enableFooter_ = false;
    private boolean footerShowed_ = false;
    private boolean loadFinished_ = true;
    public void setListener(OnRecyclerviewItemClickListener listener) {
        this.listener = listener;
    }

    public StudyListAdapter(Context context) {
        context_ = context;

    }

    private ArrayList<TbVideoDetail> tbVideoDetails =new ArrayList<>();
    public ArrayList<TbVideoDetail> getTbVideoDetails() {
        return tbVideoDetails;
    }

    public void setLoadFinished(boolean loadFinished) {
        // Notifies only on a real change. The last position is the footer while it is shown, and
        // otherwise the last video row.
        if (loadFinished_ != loadFinished) {
            loadFinished_ = loadFinished;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is only the final position and only while footerShowed_ is set.
        if (footerShowed_ && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        //填充布局
        LayoutInflater inflater = LayoutInflater.from(context_);
        View view = null;
        switch (viewType) {
            case TYPE_ITEM:
                view = inflater.inflate(R.layout.list_video_layout, null);
                break;
            case TYPE_FOOTER:
                view = inflater.inflate(R.layout.list_footer_item, null);
                // Footer rows are 35dp tall and centered.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dp2pxInt(context_, 35));
                params.gravity = Gravity.CENTER;
                view.setLayoutParams(params);
                break;
            default:
                break;
        }
        if (view != null) {
            return new ViewHolder(view, viewType);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final int itemViewType = getItemViewType(position);
        switch (itemViewType) {

            case TYPE_FOOTER:
                if (loadFinished_) {
                    // The animation is cleared before hiding so the loader stops running off
                    // screen.
                    holder.footerIV.clearAnimation();
                    holder.footerIV.setVisibility(View.GONE);
                    holder.footerTV.setText("没有了，我们正在积极寻找更多视频资源～");
                } else {
                    holder.footerIV.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(context_, R.anim.footer_loading);
                    holder.footerIV.startAnimation(animation);
                    holder.footerTV.setText("拼命获取更多教师资源中...");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return tbVideoDetails.size() + (footerShowed_ ? 1 : 0);
    }

    public void addAll(List<TbVideoDetail> datas) {
        tbVideoDetails.addAll(datas);
        int num = datas.size();
        // pos is the index of the first new item; the new items go in before the footer.
        // Example: 10 existing plus 5 new gives pos 10. The first time the footer shows, the
        // range covers num + 1 so the footer is announced too.
        int pos = tbVideoDetails.size() - num;
        // If enableFooter was never called, addAll never shows a footer.
        if (enableFooter_) {
            if (!footerShowed_) {
                footerShowed_ = true;
                notifyItemRangeInserted(pos, num + 1);
            } else {
                notifyItemRangeInserted(pos, num);
            }
        } else {
            notifyItemRangeInserted(pos, num);
        }
    }

    public void clear() {
        // After this, the next addAll with the footer enabled inserts the footer again as part of
        // its range.
        footerShowed_ = false;
        tbVideoDetails.clear();
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions_;
    }

    public void enableFooter() {
        enableFooter_ = true;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View convertView;
        private ImageView iv;
        private TextView tv_nick;
        private TextView tv_price;
        private TextView ll_vpr;
        private TextView info1;
        private TextView info2;
        private TextView info3;
        private ImageView footerIV;
        private TextView footerTV;

        /**
         * Only the views for this holder's type are looked up. Footer fields are null on item
         * holders and item fields are null on footer holders.
         */
        public ViewHolder(View convertView, int type) {
            super(convertView);
            this.convertView = convertView;
            switch (type) {
                case TYPE_ITEM:
                    iv = (ImageView) this.convertView.findViewById(R.id.iv_favorite);
                    tv_nick = (TextView) this.convertView.findViewById(R.id.tv_nick);
                    tv_price = (TextView) this.convertView.findViewById(R.id.tv_price);
                    info1 = (TextView) this.convertView.findViewById(R.id.info1);
                    info2 = (TextView) this.convertView.findViewById(R.id.info2);
                    info3 = (TextView) this.convertView.findViewById(R.id.info3);
                    break;
                case TYPE_FOOTER:
                    footerIV = (ImageView) this.convertView.findViewById(R.id.iv_loading);
                    footerTV = (TextView) this.convertView.findViewById(R.id.tv_footer);
                    break;
                default:
                    break;
            }
        }
    }
}
