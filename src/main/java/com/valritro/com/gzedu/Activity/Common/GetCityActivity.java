/*
 * Lets the user pick a city and returns its name under the "city" extra with RESULT_OK.
 * CityAdapter shows the provinces from Data, loaded from RawData, grouped under initial headers,
 * and a SlideBar jumps to each header. Tapping a province gathers its cities from cityInfoList,
 * then either returns the only one or lists them in a popup. A GPS row returns the district saved
 * through SharedUtil, and the reset_city button refreshes that district via LocationUtil. When the
 * "hasBaseCity" extra is set, up to six shortcut rows show saved BaseCity values. Picks from the
 * list, popup or shortcuts also save the name under "SELECTCICY".
 */
package com.valritro.com.gzedu.Activity.Common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.RawData;
import com.valritro.com.gzedu.BeanInfo.CityInfo;
import com.valritro.com.gzedu.BeanInfo.ProvinceInfo;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.Data;
import com.valritro.com.gzedu.Utils.LocationUtil;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.component.SlideBar;
import com.valritro.com.gzedu.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GetCityActivity extends BaseNoActionBarAcitivity implements View.OnClickListener {

    /**
     * Holds every city from Data. It is assigned at the end of onCreate, so getCityList can only
     * be used once onCreate has returned.
     */
    List<CityInfo> cityInfoList;
    private ListView cityListView_;
    TextView gpsCity;
    CityAdapter cityAdapter;
    private LocationUtil mLocationUtil;
    /**
     * Built on the first province tap with more than one city and reused afterwards; only the
     * adapter's list changes between taps.
     */
    PopupWindow popupWindow;
    AbstracrHolderAdapter adapter;
    /**
     * Read from the intent; while choseMore is false, initText shows the saved shortcut cities
     * when this is true.
     */
    boolean hasBaseCity = false;
    boolean choseMore = false;
    Map<Integer, Map<Integer, CityInfo>> cityMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        // Must be read before initText, which checks it to decide whether to show the shortcut
        // cities.
        hasBaseCity = getIntent().getBooleanExtra("hasBaseCity", false);
        cityListView_ = (ListView) findViewById(R.id.cityList);
        initText();
        gpsCity = (TextView) findViewById(R.id.gps_city);
        // Shows the district saved by an earlier location lookup; the reset_city listener
        // refreshes both the preference and this text.
        gpsCity.setText(SharedUtil.getString(mContext, "district"));
        findViewById(R.id.ll_gps_city).setOnClickListener(this);
        List<ProvinceInfo> provinceList = new ArrayList<>();
        // Data must be initialised before getProvinces here and getCities further down are read.
        Data.init(RawData.PROVINCE, RawData.CITY);
        provinceList.addAll(Data.getProvinces());
        cityAdapter = new CityAdapter(this, provinceList);
        cityListView_.setAdapter(cityAdapter);
        // The side index: touching a letter jumps the list to that initial's header row.
        SlideBar slideBar = (SlideBar) findViewById(R.id.slideBar);
        // The letters come from the adapter's headers in first-seen order, so the adapter has to
        // be built first.
        slideBar.setLetters(cityAdapter.getInitials());
        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(MotionEvent event, String s) {
                // An initial with no header maps to position 0, the top of the list.
                cityListView_.setSelection(cityAdapter.getPosition(s));
            }
        });
        cityListView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are disabled through isEnabled, so item clicks come only from
                // province rows and getItem yields a ProvinceInfo.
                ProvinceInfo provinceInfo = (ProvinceInfo) cityAdapter.getItem(position);
                List<CityInfo> citys = getCityList(provinceInfo.getProvinceId());
                // More than one city opens the popup, exactly one is returned at once, and a
                // province with no cities does nothing.
                if (citys.size() > 1) {
                    showCityPop(citys);
                } else if (citys.size() == 1) {
                    saveBack(citys.get(0));
                }
            }
        });
        cityInfoList = Data.getCities();
        findViewById(R.id.reset_city).setOnClickListener(listener);
    }

    /**
     * The popup, its adapter and its click handlers are built only on the first call; every call
     * then swaps in the given cities and shows the popup below the header.
     */
    void showCityPop(List<CityInfo> citys) {
        View mPopView = getLayoutInflater().inflate(R.layout.pop_cityinfo_layout, null, false);
        if (popupWindow == null) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // The width is two thirds of the display width in pixels, and the height wraps the
            // content.
            popupWindow = new PopupWindow(mPopView, width * 2 / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.pop_cityinfo_anim);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();


            adapter = new AbstracrHolderAdapter<CityInfo>(this, citys, R.layout.item_cityinfo_listview_layout) {
                @Override
                public void bindViewAndData(ViewHolder holder, int position, final CityInfo cityInfo) {
                    ((TextView) holder.getView(R.id.text)).setText(cityInfo.isJustProve() ? "全省" : cityInfo.getCityName());
                    holder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // saveBack stores the city, sets the result and finishes; the popup is
                            // dismissed as well.
                            saveBack(cityInfo);
                            popupWindow.dismiss();
                        }
                    });
                }
            };
            ((ListView) mPopView.findViewById(R.id.city_list)).setAdapter(adapter);
            mPopView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        if (popupWindow.isShowing()) {
            adapter.setList(citys);
        } else {
            adapter.setList(citys);
        }
        // The popup is anchored under header_rl with no offset and right gravity.
        popupWindow.showAsDropDown(findViewById(R.id.header_rl), 0, 0, Gravity.RIGHT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scans every city in stored order and keeps those whose province id matches; an unknown id
     * gives an empty list, not null.
     */
    List<CityInfo> getCityList(int provinceid) {
        List<CityInfo> result = new ArrayList<>();
        int count = cityInfoList.size();
        for (int i = 0; i < count; i++) {
            if (cityInfoList.get(i).getProvinceId() == provinceid) {
                result.add(cityInfoList.get(i));
            }
        }
        return result;
    }

    /**
     * Appending "" means a null name is saved as the text "null"; the raw name goes into the
     * result extra.
     */
    private void saveBack(CityInfo cityInfo) {
        SharedUtil.putString(this, "SELECTCICY", cityInfo.getCityName() + "");
        Intent intent = new Intent();
        intent.putExtra("city", cityInfo.getCityName());//返回的城市
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Header rows (String values) and province rows (ProvinceInfo values). Unless it gets a single
     * province, the constructor puts a header row before the first province of each initial (the
     * provinces come sorted by initial).
     */
    public class CityAdapter extends BaseAdapter {
        /**
         * One row: value_ is either a String initial or a ProvinceInfo, and type_ selects which
         * view renders it.
         */
        private class Item {
            Object value_;
            int type_;

            Item(Object value, int type) {
                value_ = value;
                type_ = type;
            }
        }

        /**
         * These constants are also getItemViewType results, so they must stay within 0 to
         * getViewTypeCount() - 1.
         */
        private static final int TYPE_CATEGORY_ITEM = 0;
        private static final int TYPE_ITEM = 1;
        private Context context_;
        private LayoutInflater inflater_;
        private List<Item> itemList_ = new ArrayList<Item>();
        /**
         * Maps each initial to the index of its header row, while initials_ keeps the same
         * initials in insertion order.
         */
        private Map<String, Integer> categoryPostion = new HashMap<String, Integer>();
        private List<String> initials_ = new ArrayList<String>();

        public CityAdapter(Context context, List<ProvinceInfo> itemList) {
            context_ = context;
            inflater_ = LayoutInflater.from(context);
            if (itemList.size() == 1) {
                itemList_.add(new Item(itemList.get(0), TYPE_ITEM));
            } else
                for (ProvinceInfo provinceInfo : itemList) {
                    if (!categoryPostion.containsKey(provinceInfo.getInitial())) {
                        // The header's index is the list size before the header is added. For
                        // example, provinces A1, A2, B1 give the rows [A, A1, A2, B, B1], with A
                        // at 0 and B at 3.
                        categoryPostion.put(provinceInfo.getInitial(), itemList_.size());
                        initials_.add(provinceInfo.getInitial());
                        itemList_.add(new Item(provinceInfo.getInitial(), TYPE_CATEGORY_ITEM));
                    }
                    itemList_.add(new Item(provinceInfo, TYPE_ITEM));
                }

        }

        public int getCount() {
            return itemList_.size();
        }

        /**
         * Positions outside 0 to getCount() - 1 give null instead of throwing.
         */
        public Object getItem(int position) {

            if (itemList_ != null) {
                if (position >= 0 && position < getCount()) {
                    return itemList_.get(position).value_;
                }
            }
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Must equal the number of distinct type constants returned by getItemViewType.
         */
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Returning false makes ListView ask isEnabled for each row, which keeps header rows
         * unclickable.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            if (itemList_ != null) {
                if (position >= 0 && position < getCount()) {
                    return itemList_.get(position).type_;
                }
            }
            // Out-of-range positions report the header type.
            return TYPE_CATEGORY_ITEM;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) == TYPE_ITEM ? true : false;
        }

        /**
         * The array is sized from categoryPostion, which always holds as many keys as initials_
         * has entries.
         */
        public String[] getInitials() {
            return initials_.toArray(new String[categoryPostion.size()]);
        }

        public int getPosition(String initial) {
            Integer pos = categoryPostion.get(initial);
            return (pos == null) ? 0 : pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            int type = getItemViewType(position);
            // ListView recycles views per type reported by getItemViewType, so a non-null
            // convertView was built for this same type and its tag holds the matching holder.
            if (convertView == null) {
                holder = new ViewHolder();
                switch (type) {
                    case TYPE_CATEGORY_ITEM:
                        convertView = inflater_.inflate(R.layout.listview_item_header, null);
                        TextView tv = ((TextView) convertView.findViewById(R.id.categorytitle));
                        // Header text is fixed at 30 dp high and province rows at 40 dp, converted
                        // to pixels for the screen density.
                        tv.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dp2pxInt(context_, 30)));
                        holder.name = tv;
                        convertView.setTag(holder);
                        break;
                    case TYPE_ITEM:
                        convertView = inflater_.inflate(R.layout.item_city_prove_layout, null);
                        convertView.setBackgroundColor(Color.WHITE);
                        convertView.setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, UIUtil.dp2pxInt(context_, 40)));
                        holder.name = (TextView) convertView.findViewById(R.id.text);
                        holder.num = (TextView) convertView.findViewById(R.id.num);
                        holder.numLayout = convertView.findViewById(R.id.num_layout);
                        convertView.setTag(holder);
                        break;
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            switch (type) {
                case TYPE_CATEGORY_ITEM:
                    // The casts rely on type_ matching the class of value_, as the constructor
                    // pairs them.
                    String category = (String) getItem(position);
                    holder.name.setText(category);
                    break;
                case TYPE_ITEM:

                    ProvinceInfo value = (ProvinceInfo) getItem(position);
                    holder.name.setText(value.getProvinceName());
                    break;
            }
            return convertView;
        }

        /**
         * Caches a row's child views as that row's tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView name;
            TextView num;
            View numLayout;
        }

        /**
         * Places the given labels first and then every adapter initial; passing "#" with initials
         * A and B gives [#, A, B].
         */
        public String[] getAddInitials(String... initial) {
            String[] result = new String[categoryPostion.size() + initial.length];
            for (int i = 0; i < result.length; i++) {
                if (i < initial.length) {
                    result[i] = initial[i];
                } else {
                    result[i] = initials_.get(i - initial.length);
                }
            }
            return result;
        }
    }

    /**
     * Handles reset_city by starting a lookup on the LocationUtil singleton. On success it saves
     * the district under "district", saves "city#district" under "addr" and updates the GPS row;
     * on failure nothing changes.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLocationUtil = LocationUtil.getInstance(getApplicationContext());
            mLocationUtil.setGetLocListener(new LocationUtil.GetLocListener() {
                @Override
                public void onLocGet(String province, String city, String cityCode, String country, String mLongitude, String mLatitude, String district, String town) {
                    SharedUtil.putString(mContext, "district", district);
                    SharedUtil.putString(mContext, "addr", city + "#" + district);
                    gpsCity.setText(district);
                }

                @Override
                public void onLocFail() {

                }
            });
            mLocationUtil.start();
        }
    };

    @Override
    public void onClick(View v) {
        // The GPS row returns the district it shows.
        if (v.getId() == R.id.ll_gps_city) {
            Intent intent = new Intent();
            intent.putExtra("city", SharedUtil.getString(mContext, "district"));//返回的城市
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Other clicks come from the six tv_city rows that initText registers, and the cast to
            // TextView relies on that.
            String city = ((TextView) v).getText().toString();
            Intent intent = new Intent();
            intent.putExtra("city", city);//返回的城市
            SharedUtil.putString(this, "SELECTCICY", city + "");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Styles the header, makes this activity the click handler of the six shortcut rows, then
     * shows BaseCity1 to BaseCity6 in order. A missing key reads as the string "null" and ends the
     * method, so entries after a gap stay hidden. The near label and near layout appear only once
     * BaseCity1 exists.
     */
    private void initText() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("城市选择");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
        TextView tv_city1 = (TextView) findViewById(R.id.tv_city1);
        tv_city1.setOnClickListener(this);
        TextView tv_city2 = (TextView) findViewById(R.id.tv_city2);
        tv_city2.setOnClickListener(this);
        TextView tv_city3 = (TextView) findViewById(R.id.tv_city3);
        tv_city3.setOnClickListener(this);
        TextView tv_city4 = (TextView) findViewById(R.id.tv_city4);
        tv_city4.setOnClickListener(this);
        TextView tv_city5 = (TextView) findViewById(R.id.tv_city5);
        tv_city5.setOnClickListener(this);
        TextView tv_city6 = (TextView) findViewById(R.id.tv_city6);
        tv_city6.setOnClickListener(this);
        if (hasBaseCity && !choseMore) {
            SharedPreferences sp = SharedUtil.getDefaultSharedPreferences(mContext);
            String baseCity1 = sp.getString("BaseCity1", "null");
            if ("null".equals(baseCity1)) {
                return;
            }
            tv_city1.setText(baseCity1);
            tv_city1.setVisibility(View.VISIBLE);
            findViewById(R.id.near_lable).setVisibility(View.VISIBLE);
            findViewById(R.id.near_layout).setVisibility(View.VISIBLE);

            String baseCity2 = sp.getString("BaseCity2", "null");
            if ("null".equals(baseCity2)) {
                return;
            }
            tv_city2.setText(baseCity2);
            tv_city2.setVisibility(View.VISIBLE);
            String baseCity3 = sp.getString("BaseCity3", "null");
            if ("null".equals(baseCity3)) {
                return;
            }
            tv_city3.setText(baseCity3);
            tv_city3.setVisibility(View.VISIBLE);

            String baseCity4 = sp.getString("BaseCity4", "null");
            if ("null".equals(baseCity4)) {
                return;
            }
            tv_city4.setVisibility(View.VISIBLE);
            tv_city4.setText(baseCity4);
            String baseCity5 = sp.getString("BaseCity5", "null");
            if ("null".equals(baseCity5)) {
                return;
            }
            tv_city5.setVisibility(View.VISIBLE);
            tv_city5.setText(baseCity5);
            String baseCity6 = sp.getString("BaseCity6", "null");
            if ("null".equals(baseCity6)) {
                return;
            }
            tv_city6.setVisibility(View.VISIBLE);
            tv_city6.setText(baseCity6);
        }
    }
}
