/*
 * Builds a fresh list of nine subject entries, each pairing a home-screen drawable with a Chinese
 * subject label. The display order comes from the add calls, not from the order the entries are
 * created.
 */
package com.valritro.com.gzedu.Adapter;

import com.valritro.com.gzedu.BeanInfo.KmInfo;
import com.valritro.com.gzedu.R;

import java.util.ArrayList;
import java.util.List;

public  class KmItemUtils {

    public static  List<KmInfo> getListKm() {
        List<KmInfo> list=new ArrayList<>();
        KmInfo kmInfo=new KmInfo();
        kmInfo.setDrawableurl(R.drawable.home_yw);
        kmInfo.setText("语文");

        KmInfo kmInfo1=new KmInfo();
        kmInfo1.setDrawableurl(R.drawable.home_sx);
        kmInfo1.setText("数学");

        KmInfo kmInfo2=new KmInfo();
        kmInfo2.setDrawableurl(R.drawable.home_yy);
        kmInfo2.setText("英语");

        KmInfo kmInfo3=new KmInfo();
        kmInfo3.setDrawableurl(R.drawable.home_wl);
        kmInfo3.setText("物理");

        KmInfo kmInfo4=new KmInfo();
        kmInfo4.setDrawableurl(R.drawable.home_hx);
        kmInfo4.setText("化学");

        KmInfo kmInfo5=new KmInfo();
        kmInfo5.setDrawableurl(R.drawable.home_sw);
        kmInfo5.setText("生物");

        KmInfo kmInfo6=new KmInfo();
        kmInfo6.setDrawableurl(R.drawable.home_dl);
        kmInfo6.setText("地理");

        KmInfo kmInfo7=new KmInfo();
        kmInfo7.setDrawableurl(R.drawable.home_ls);
        kmInfo7.setText("历史");

        KmInfo kmInfo8=new KmInfo();
        kmInfo8.setDrawableurl(R.drawable.home_zz);
        kmInfo8.setText("政治");

        // Politics (kmInfo8) goes fourth, right after Chinese, maths and English; physics through
        // history follow in creation order.
        list.add(kmInfo);
        list.add(kmInfo1);
        list.add(kmInfo2);
        list.add(kmInfo8);
        list.add(kmInfo3);
        list.add(kmInfo4);
        list.add(kmInfo5);
        list.add(kmInfo6);
        list.add(kmInfo7);
        return list;
    }
}
