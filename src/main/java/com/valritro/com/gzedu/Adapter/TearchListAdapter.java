/*
 * Shows a growing list of teacher cards in a RecyclerView, with an optional footer row after them
 * that reports whether more teachers are loading. Callers append pages with addAll and empty the
 * list with clear. For the footer to appear, enableFooter must be called before an addAll, and
 * setLoadFinished then switches the footer between its loading and finished states. getItemCount,
 * getItemViewType and onBindViewHolder all follow footerShowed_, so the footer is always the last
 * position. Row clicks are passed to the listener set through setListener.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritro.com.gzedu.ActivityUtils.HelptextUtils;
import com.valritro.com.gzedu.ActivityUtils.TokenUtils;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.TeacherInfoModel;
import com.valritro.com.gzedu.Interface.OnRecyclerviewItemClickListener;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.util.ImageUtil;
import com.valritro.com.gzedu.util.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over tbTeacherInfos. When footerShowed_ is set, one more position after the teacher
 * rows is bound as a loading/finished footer.
 */
public class TearchListAdapter extends RecyclerView.Adapter<TearchListAdapter.ViewHolder> implements Serializable {
    /**
     * View type codes returned by getItemViewType; they pick the layout in onCreateViewHolder and
     * which views the ViewHolder looks up.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private List<Integer> selectedPositions_ = new ArrayList<>();
    private Context context_;
    private boolean batchDeleteEnabled_;
    /**
     * Only allows a footer; the footer is not counted until addAll sets footerShowed_.
     */
    private boolean enableFooter_ = false;
    /**
     * While true, getItemCount adds one slot and the last position is bound as the footer.
     */
    private boolean footerShowed_ = false;
    private boolean loadFinished_ = true;// 底部显示加载完成还是加载中
    private ArrayList<TeacherInfoModel> tbTeacherInfos = new ArrayList<>();
    public OnRecyclerviewItemClickListener listener;

    public void setListener(OnRecyclerviewItemClickListener listener) {
        this.listener = listener;
    }

    public TearchListAdapter(Context context) {
        context_ = context;
    }

    public ArrayList<TeacherInfoModel> getTbTeacherInfos() {
        return tbTeacherInfos;
    }

    /**
     * Rebinds only when the state really changes, so repeated calls with the same value do no
     * work.
     */
    public void setLoadFinished(boolean loadFinished) {
        if (loadFinished_ != loadFinished) {
            loadFinished_ = loadFinished;
            // Targets the last position, which is the footer while footerShowed_ is set.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public TearchListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context_);
        View view = null;
        switch (viewType) {
            case TYPE_ITEM:
                // Inflated with no parent, so the layout's root size is not applied; the footer
                // case below sets its own params for this reason.
                view = inflater.inflate(R.layout.favorite_item, null);
                break;
            case TYPE_FOOTER:
                view = inflater.inflate(R.layout.list_footer_item, null);
                // Gives the footer full width and a fixed 35dp height, centred.
                LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        UIUtil.dp2pxInt(context_, 35));
                matchParams.gravity = Gravity.CENTER;
                view.setLayoutParams(matchParams);
                break;
        }
        if (view != null) {
            return new ViewHolder(view, viewType);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 teachers and the footer shown, the count is 11 and only position 10 is the
        // footer.
        if (footerShowed_ && position == getItemCount() - 1)
            return TYPE_FOOTER;
        else
            return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(TearchListAdapter.ViewHolder holder, final int position) {
        // Branches on the same type that chose the holder's layout, so only the views that holder
        // looked up are used.
        switch (this.getItemViewType(position)) {
            case TYPE_ITEM:
                final TeacherInfoModel favoriteModel = tbTeacherInfos.get(position);
                if (StringUtil.isNotEmpty(favoriteModel.getHeaderimg())) {
                    ImageUtil.getImageLoader(context_).displayImage(TokenUtils.getImagePath(favoriteModel.getHeaderimg()), holder.iv);
                } else {
                    ImageUtil.getImageLoader(context_).displayImage(null, holder.iv);
                }
                holder.tv_nick.setText(favoriteModel.getNick());
                // info1 first gets the teaching-age text or is blanked; the grade and subject text
                // below replaces it when both are present.
                if (StringUtil.isNotEmpty(favoriteModel.getTeachage()))
                    holder.info1.setText("教龄" + favoriteModel.getTeachage() + "年");
                else
                    holder.info1.setText("");
                if (StringUtil.isNotEmpty(favoriteModel.getPrice())) {
                    // Only the first part of the split price is shown, as a starting price: if the
                    // price splits into 100 and 200, the row reads ￥100元起.
                    String[] prices = favoriteModel.getPrice().split(BizConstants.SPILE);
                    holder.tv_price.setText("￥" + prices[0] + "元起");
                } else {
                    holder.tv_price.setText("");
                }
                // A subject that splits into exactly two parts is shown as two names joined by 和;
                // any other count shows only the first name, mapped through revsubjectmap.
                if (StringUtil.isNotEmpty(favoriteModel.getGrade()) && StringUtil.isNotEmpty(favoriteModel.getSubject())) {
                    String[] subjects = favoriteModel.getSubject().split(BizConstants.SPILE);
                    if (subjects.length == 2) {
                        holder.info1.setText(HelptextUtils.getGrage(favoriteModel.getGrade()) + BizConstants.revsubjectmap.get(subjects[0]) + "和" + BizConstants.revsubjectmap.get(subjects[1]));
                    } else {
                        holder.info1.setText(HelptextUtils.getGrage(favoriteModel.getGrade()) + BizConstants.revsubjectmap.get(subjects[0]));
                    }
                }
                holder.info3.setText(favoriteModel.getCity());
                if (StringUtil.isNotEmpty(favoriteModel.getRating()))
                    holder.info2.setText("好评度" + favoriteModel.getRating());
                else
                    holder.info2.setText("");

                favoriteModel.getTaglists();

                // The click handler keeps the position from bind time; appends only add positions
                // after the old rows, so earlier rows keep valid positions.
                holder.convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClickListener(v, position);
                    }
                });
                break;
            case TYPE_FOOTER:
                // Recycled footer holders may still be running the loading animation from an
                // earlier bind, so it is cleared before the icon is hidden.
                if (loadFinished_) {
                    holder.footerIV.clearAnimation();
                    holder.footerIV.setVisibility(View.GONE);
                    holder.footerTV.setText("没有了，我们正在积极寻找更多教师～");
                } else {
                    holder.footerIV.setVisibility(View.VISIBLE);
                    // A fresh animation is loaded and started on each bind in the loading state.
                    Animation anim = AnimationUtils.loadAnimation(context_, R.anim.footer_loading);
                    holder.footerIV.startAnimation(anim);
                    holder.footerTV.setText("拼命获取更多教师资源中...");
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The footer adds at most one slot, and only after addAll has shown it.
        return tbTeacherInfos.size() + (footerShowed_ ? 1 : 0);
    }

    public void addAll(List<TeacherInfoModel> teacherInfoModels) {
        tbTeacherInfos.addAll(teacherInfoModels);
        // Worked out after the append, so it equals the old size: with 10 rows and 5 new ones, 15
        // - 5 = 10.
        int insertIndex = tbTeacherInfos.size() - teacherInfoModels.size();
        // The new items go in before the footer. With 5 new items, the first footer-enabled call
        // notifies 6 from insertIndex (the items and the footer), and later calls notify 5.
        int size = teacherInfoModels.size();
        // Without the footer, or once it is already counted, only the new rows are reported, and
        // they land before the footer.
        if (enableFooter_) {
            if (!footerShowed_) {
                footerShowed_ = true;
                notifyItemRangeInserted(insertIndex, size + 1);//底部局部刷新
            } else {
                notifyItemRangeInserted(insertIndex, size);
            }
        } else {
            notifyItemRangeInserted(insertIndex, size);
        }
    }

    public void clear() {
        // Hiding the footer means the next addAll, if the footer is enabled, inserts it again;
        // enableFooter_ stays set.
        footerShowed_ = false;
        tbTeacherInfos.clear();
        notifyDataSetChanged();
    }

    /**
     * Any change of this mode empties the selected positions and rebinds every row.
     */
    public void setBatchDeleteEnabled(boolean enabled) {
        batchDeleteEnabled_ = enabled;
        selectedPositions_.clear();
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions_;
    }

    /**
     * 允许脚布局
     */
    public void enableFooter() {
        // Takes effect at the next addAll, which is where the footer gets counted.
        enableFooter_ = true;
    }


    /**
     * One holder class serves both view types; only the fields for its own type are filled in.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View convertView;
        private ImageView iv;
        private TextView tv_nick;
        private TextView price, info;
        private TextView tv_price;
        private TextView info1;
        private TextView info2;
        private TextView info3;
        private TextView tv_tag1;
        private TextView tv_tag2;
        private TextView tv_tag3;
        private TextView tv_tag4;
        private TextView tv_tag5;
        private ImageView footerIV;
        private TextView footerTV;
        public CheckBox cb;

        /**
         * The view type passed in decides which views are looked up; the other type's fields stay
         * null, so a holder must only be bound as the type it was created for.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.convertView = itemView;
            switch (viewType) {
                case TYPE_ITEM:
                    iv = (ImageView) convertView.findViewById(R.id.iv_favorite);
                    tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
                    tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                    info1 = (TextView) convertView.findViewById(R.id.info1);
                    info2 = (TextView) convertView.findViewById(R.id.info2);
                    info3 = (TextView) convertView.findViewById(R.id.info3);
                    tv_tag1 = (TextView) convertView.findViewById(R.id.tv_tag1);
                    tv_tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);
                    tv_tag3 = (TextView) convertView.findViewById(R.id.tv_tag3);
                    tv_tag4 = (TextView) convertView.findViewById(R.id.tv_tag4);
                    tv_tag5 = (TextView) convertView.findViewById(R.id.tv_tag5);
                    break;
                case TYPE_FOOTER:
                    footerIV = (ImageView) convertView.findViewById(R.id.iv_loading);
                    footerTV = (TextView) convertView.findViewById(R.id.tv_footer);
                    break;
            }
        }
    }

}
