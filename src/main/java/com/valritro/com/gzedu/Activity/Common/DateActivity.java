/*
 * Lets the user pick a year and then a month, and returns them as "year-month" under the "date"
 * extra with RESULT_OK. onCreate styles the header and fills a list with year labels. Tapping a
 * year opens a popup listing BizConstants.mouthlist, and tapping an entry there finishes with that
 * year and the entry's position plus one. The popup is kept in a field so that onStop can dismiss
 * it.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.DensityUtils;

import java.util.ArrayList;

public class DateActivity extends BaseNoActionBarAcitivity {
    /**
     * Holds the year labels in list order, so a clicked position maps straight back to its label.
     */
    private ArrayList<String> arrayList=new ArrayList<>();
   Context mcontext;
    private PopupWindow popupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datepick_layout);
        mcontext=this;
        initheader();
        inityear();
    }
    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("选择时间");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Left empty; clicks in this activity go through anonymous listeners.
     */
    @Override
    public void onClick(View v) {

    }

    public void inityear() {
        // Years run downward from 2018 to 1991 inclusive, because the loop stops before 1990; that
        // gives 28 rows.
        for (int i=2018;i>1990;i--){
            arrayList.add(i+"年");
        }
        ListView listView = (ListView) findViewById(R.id.ll_datelist);
        listView.setAdapter(new ArrayAdapter<String>(mcontext, R.layout.date_item, arrayList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String textyear=arrayList.get(position);
                // Keeps everything before the 年 character, so the label "2005年" yields "2005".
                String year = textyear.substring(0, textyear.indexOf("年"));
                initPopuptWindow(year);
            }
        });


    }
    /**
     * A new popup is inflated on every year tap; year is final so the month listener can capture
     * it.
     */
    protected void initPopuptWindow(final String year) {
        View mPopView = getLayoutInflater().inflate(
                R.layout.item_date_list, null, false);
        ListView dateList=(ListView)mPopView.findViewById(R.id.dateList)                ;
        dateList.setAdapter(new ArrayAdapter<String>(this, R.layout.city_item, BizConstants.mouthlist));
        dateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // Positions are zero-based, so position 0 returns year + "-1", with no zero
                // padding.
                intent.putExtra("date", year+"-"+(position+1));//返回的日期字符串形式 例"2016-12"
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The width is 200 dp converted to pixels, the height fills the parent, and the last
        // argument makes the popup focusable.
        popupWindow = new PopupWindow(mPopView,
                DensityUtils.dp2px(mContext, 200), ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set alongside setOutsideTouchable because some Android versions
        // do not dismiss a popup on outside touches without one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(mPopView, Gravity.RIGHT, 0, 0);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The popup is dismissed on stop so that it does not stay attached once the activity is no
        // longer visible.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
