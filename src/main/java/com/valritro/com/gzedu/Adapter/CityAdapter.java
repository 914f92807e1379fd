/*
 * List adapter that wraps each ProvinceInfo in an Item tagged as a selectable row. getView
 * inflates a header or city row by type and binds either a category string or the province name. A
 * category-to-position map and an initials list back the index lookups of getInitials, getPosition
 * and getAddInitials.
 */
package com.valritro.com.gzedu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritro.com.gzedu.BeanInfo.ProvinceInfo;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityAdapter extends BaseAdapter {
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;
    private LayoutInflater inflater_;
    /**
     * Display order; each Item's type_ decides its view type and whether the row can be clicked.
     */
    private List<Item> itemList_ = new ArrayList<Item>();
    /**
     * Category name to list position, read by getPosition.
     */
    private Map<String,Integer> categoryPostion = new HashMap<String,Integer>();
    private List<String> initials_ = new ArrayList<String>();
    private Context context_;
    public CityAdapter(Context context, List<ProvinceInfo> data) {
        context_=context;
        this.inflater_ = LayoutInflater.from(context);
        if (data.size()==1){
            itemList_.add(new Item(data.get(0), TYPE_ITEM));
        }else {
            for (ProvinceInfo province : data) {
                itemList_.add(new Item(province, TYPE_ITEM));
            }
        }

    }
    @Override
    public int getCount() {
        return itemList_.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (itemList_ == null || position < 0 || position >= getCount())
            return null;
        return itemList_.get(position).value_;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions count as headers, so isEnabled reports them disabled.
        if (itemList_ == null || position < 0 || position >= getCount())
            return TYPE_CATEGORY_ITEM;
        return itemList_.get(position).type_;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of type constants, because ListView keeps a separate recycle pool
        // per type and so hands back views with a matching holder.
        return 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_CATEGORY_ITEM;
    }

    public String[] getInitials() {
        // If initials_ holds more entries than the map, toArray allocates a larger array instead.
        return initials_.toArray(new String[categoryPostion.size()]);
    }

    public int getPosition(String category) {
        Integer position = categoryPostion.get(category);
        // An unknown category maps to 0, the top of the list.
        return position == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            switch (type) {
                case TYPE_CATEGORY_ITEM:
                    convertView = inflater_.inflate(R.layout.listview_item_header, null);
                    TextView nameView = (TextView) convertView.findViewById(R.id.categorytitle);
                    nameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dp2pxInt(context_,30)));
                    holder.name = nameView;
                    convertView.setTag(holder);
                    break;
                case TYPE_ITEM:
                    convertView = inflater_.inflate(R.layout.city_item, null);
                    convertView.setBackgroundColor(convertView.getResources().getColor(android.R.color.white));
                    holder.name = (TextView) convertView;
                    holder.name.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtil.dp2pxInt(context_,40)));
                    convertView.setTag(holder);
                    break;
            }
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        switch (type) {
            case TYPE_CATEGORY_ITEM:
                String category = (String)getItem(position);
                holder.name.setText(category);
                break;
            case TYPE_ITEM:
                ProvinceInfo province = (ProvinceInfo)getItem(position);
                holder.name.setText(province.getProvinceName());
                break;
        }
        return convertView;
    }
    /**
     * Puts the given entries in front of the stored initials. Example: his {"#"} with initials A
     * and B gives {"#","A","B"}. The length comes from the map's size, so initials_ must hold at
     * least that many entries or get throws.
     */
    public String[] getAddInitials(String... his) {
        String initials []= new String[categoryPostion.size()+his.length];
        for (int i =0;i<initials.length;i++){
            if (i<his.length){
                initials[i] = his[i];
            }else {
                initials[i] = initials_.get(i-his.length);
            }
        }
        return initials;
    }
    static class ViewHolder {
        TextView name;
    }

    private static class Item {
        Object value_;
        int type_;

        Item(Object value, int type) {
            value_ = value;
            type_ = type;
        }
    }
}
