package com.valritro.com.gzedu.Adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of one row layout per item. Rows are reused, and each row's ViewHolder keeps the views
 * it has looked up, so subclasses only fill a row in bindViewAndData. The list is kept by
 * reference: changing it and calling notifyDataSetChanged (or setting the adapter again) shows the
 * change.
 */
public abstract class AbstracrHolderAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> list;
    private int layoutRes;

    public AbstracrHolderAdapter(Context context, List<T> list, int layoutRes) {
        this.context = context;
        this.list = list;
        this.layoutRes = layoutRes;
    }

    public abstract void bindViewAndData(ViewHolder holder, int position, T item);

    /**
     * Replaces the items and redraws.
     */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindViewAndData(holder, position, getItem(position));
        return convertView;
    }

    public static class ViewHolder {
        private final View convertView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        /**
         * The row's view with this id, looked up once.
         */
        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
