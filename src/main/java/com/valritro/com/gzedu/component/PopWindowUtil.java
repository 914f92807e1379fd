/*
 * Builds the app's filter and choice popups and routes each tap back to the caller as a string or
 * a small map. Each factory inflates its own layout, wraps it in a full-size PopupWindow or
 * MyPopwindow, and wires click listeners. A listener turns the tapped view's id into a value,
 * passes it to a CallBack or MapCallBack, and in most cases dismisses the window. The lookup
 * values come from BizConstants maps and lists or from literals written in the switch statements.
 * The factories return the window without showing it, so the caller must display it, for example
 * through showAsDropDown. No static state exists, so every call builds a fresh view tree, fresh
 * listeners and, where used, a fresh result holder.
 */
package com.valritro.com.gzedu.component;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.Style;
import com.valritro.com.gzedu.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stateless holder of static popup factories and two callback interfaces. Windows from separate
 * calls share nothing except the constant tables in BizConstants.
 */
public class PopWindowUtil {

    /**
     * Grade popup offering grades 7 to 12 plus rb_no. A grade tap logs its own analytics event and
     * sends the gradetmap value stored under that grade's label. rb_no sends the literal "no" and
     * logs no event.
     */
    public static MyPopwindow getCustomedYears(final Context context, final CallBack choseBack) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.pop_grade_layout, null);
        // Both sizes are MATCH_PARENT and the final true makes the window focusable. The layout's
        // own background area, ll_filled, therefore receives taps around the options.
        final MyPopwindow popWindow = new MyPopwindow(parentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // The root view and outside touches are both switched off. Closing is left to the
        // listeners below, a tap on an option or on ll_filled.
        parentView.setFocusable(false);
        parentView.setFocusableInTouchMode(false);
        popWindow.setOutsideTouchable(false);
        final RadioButton rb_no = (RadioButton) parentView.findViewById(R.id.rb_no);

        final RadioButton rb_garde7 = (RadioButton) parentView.findViewById(R.id.rb_garde7);
        final RadioButton rb_garde8 = (RadioButton) parentView.findViewById(R.id.rb_garde8);
        final RadioButton rb_garde9 = (RadioButton) parentView.findViewById(R.id.rb_garde9);
        final RadioButton rb_garde10 = (RadioButton) parentView.findViewById(R.id.rb_garde10);
        final RadioButton rb_garde11 = (RadioButton) parentView.findViewById(R.id.rb_garde11);
        final RadioButton rb_garde12 = (RadioButton) parentView.findViewById(R.id.rb_garde12);
        // Collecting the buttons lets one loop attach a listener to each. Every listener runs the
        // same switch on v.getId(), so the order of the array has no effect on the results.
        View[] rss  = {rb_no, rb_garde7, rb_garde8, rb_garde9, rb_garde10, rb_garde11, rb_garde12};
        for (int i = 0; i < rss.length; i++) {
            rss[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.rb_garde7:
                            MobclickAgent.onEvent(context, "search_g7");
                            // The button-to-label pairing is fixed here: rb_garde7 reads key "初一",
                            // and so on up to rb_garde12 reading "高三". The callback receives
                            // whatever gradetmap returns for that key.
                            choseBack.chose(BizConstants.gradetmap.get("初一"));
                            break;
                        case R.id.rb_garde8:
                            MobclickAgent.onEvent(context, "search_g8");
                            choseBack.chose(BizConstants.gradetmap.get("初二"));
                            break;
                        case R.id.rb_garde9:
                            MobclickAgent.onEvent(context, "search_g9");
                            choseBack.chose(BizConstants.gradetmap.get("初三"));
                            break;
                        case R.id.rb_garde10:
                            MobclickAgent.onEvent(context, "search_g10");
                            choseBack.chose(BizConstants.gradetmap.get("高一"));
                            break;
                        case R.id.rb_garde11:
                            MobclickAgent.onEvent(context, "search_g11");
                            choseBack.chose(BizConstants.gradetmap.get("高二"));
                            break;
                        case R.id.rb_garde12:
                            MobclickAgent.onEvent(context, "search_g12");
                            choseBack.chose(BizConstants.gradetmap.get("高三"));
                            break;
                        case R.id.rb_no:
                            // rb_no skips the map lookup and sends the fixed string "no", which
                            // callers can test for directly.
                            choseBack.chose("no");
                            break;
                        default:
                            break;
                    }
                    // Dismissal sits after the switch, so a tap on any button in rss closes the
                    // window once its value has been sent.
                    popWindow.dismiss();
                }
            });
        }

        // A tap on ll_filled closes the window without calling choseBack. On this path the caller
        // receives no value at all.
        parentView.findViewById(R.id.ll_filled).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        return popWindow;
    }

    /**
     * Video type popup with the same structure as getCustomedYears. The codes are fixed literals
     * that run in reverse to the button numbers: rb_style1 sends "3", rb_style2 sends "2",
     * rb_style3 sends "1", and rb_no sends "no".
     */
    public static MyPopwindow getViedoType(final Context context, final CallBack choseBack) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.pop_videtype_layout, null);
        final MyPopwindow popWindow = new MyPopwindow(parentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        parentView.setFocusable(false);
        parentView.setFocusableInTouchMode(false);
        popWindow.setOutsideTouchable(false);
        final RadioButton rb_no = (RadioButton) parentView.findViewById(R.id.rb_no);
        final RadioButton rb_style1 = (RadioButton) parentView.findViewById(R.id.rb_style1);
        final RadioButton rb_style2 = (RadioButton) parentView.findViewById(R.id.rb_style2);
        final RadioButton rb_style3 = (RadioButton) parentView.findViewById(R.id.rb_style3);
        // All four buttons share one listener body, so the analytics event and the code sent
        // depend only on the tapped view's id.
        View[] rss = {rb_no, rb_style1, rb_style2, rb_style3};
        for (int i = 0; i < rss.length; i++) {
            rss[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.rb_style1:
                            MobclickAgent.onEvent(context, "search_rmk");
                            choseBack.chose("3");
                            break;
                        case R.id.rb_style2:
                            MobclickAgent.onEvent(context, "search_ztk");
                            choseBack.chose("2");
                            break;
                        case R.id.rb_style3:
                            MobclickAgent.onEvent(context, "search_cck");
                            choseBack.chose("1");
                            break;
                        case R.id.rb_no:
                            choseBack.chose("no");
                            break;
                        default:
                            break;
                    }
                    popWindow.dismiss();
                }
            });
        }

        parentView.findViewById(R.id.ll_filled).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        return popWindow;
    }

    /**
     * Price filter popup with the same structure. rb_style1 sends "0", rb_style2 sends "1" and
     * rb_no sends "no", and each sent value is followed by a dismiss.
     */
    public static MyPopwindow getPriceWin(final Context context, final CallBack choseBack) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.pop_price_layout, null);
        final MyPopwindow popWindow = new MyPopwindow(parentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        parentView.setFocusable(false);
        parentView.setFocusableInTouchMode(false);
        popWindow.setOutsideTouchable(false);
        final RadioButton rb_no = (RadioButton) parentView.findViewById(R.id.rb_no);
        final RadioButton rb_style1 = (RadioButton) parentView.findViewById(R.id.rb_style1);
        final RadioButton rb_style2 = (RadioButton) parentView.findViewById(R.id.rb_style2);
        final RadioButton rb_style3 = (RadioButton) parentView.findViewById(R.id.rb_style3);
        View[] rss = {rb_no, rb_style1, rb_style2, rb_style3};
        for (int i = 0; i < rss.length; i++) {
            rss[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.rb_style1:
                            choseBack.chose("0");
                            break;
                        case R.id.rb_style2:
                            choseBack.chose("1");
                            break;
                        case R.id.rb_no:
                            choseBack.chose("no");
                            break;
                        default:
                            break;
                    }
                    popWindow.dismiss();
                }
            });
        }

        parentView.findViewById(R.id.ll_filled).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        return popWindow;
    }
    /**
     * Bottom grid of subject names. gradeid is a '#'-separated list of ids, and each id is turned
     * into a label through BizConstants.revsubjectmap. A tapped cell sends that label, not the id.
     * gradeid must be non-null because split is called on it.
     */
    public static PopupWindow getButtomCustomedsubject(final Context context, final CallBack choseBack, String gradeid) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.pop_buttom_grade2_layout, null);
        // Unlike the MyPopwindow factories, this one uses a plain PopupWindow with outside touches
        // enabled. The ll_cancle and ll_filled listeners still close it as well.
        final PopupWindow popWindow = new PopupWindow(parentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        parentView.setFocusable(true);
        parentView.setFocusableInTouchMode(true);
        popWindow.setOutsideTouchable(true);
        NoScrollGridView gv_tag2 = (NoScrollGridView) parentView.findViewById(R.id.gv_tag_2);
        final List<String> gradelist = new ArrayList<>();
        // String.split drops trailing empty pieces, so "a#b#" yields two ids, a and b. Each id
        // becomes one grid cell, in the order given.
        String[] gradeids = gradeid.split("#");
        for (String s : gradeids) {
            gradelist.add(BizConstants.revsubjectmap.get(s));
        }

        // The adapter draws each label with the delete icon hidden, gray text and the ebebeb
        // background drawable. The same binding is used by the other two grid popups.
        gv_tag2.setAdapter(new AbstracrHolderAdapter<String>(context, gradelist, R.layout.item_tag_layout) {
            @Override
            public void bindViewAndData(ViewHolder holder, int position, String item) {
                holder.getView(R.id.img_del).setVisibility(View.GONE);
                TextView textView = (TextView) holder.getView(R.id.tv_tag_item);
                textView.setText(item);
                textView.setTextColor(context.getResources().getColor(R.color.gray666666));
                textView.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_ebebeb));
            }
        });

        gv_tag2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same gradelist the adapter was built from. The value sent
                // is therefore exactly the text shown in the tapped cell, which may be null if
                // revsubjectmap lacked the id.
                choseBack.chose(gradelist.get(position));
                popWindow.dismiss();
            }
        });

        // ll_cancle and ll_filled both close the window without a callback, so only a cell tap
        // produces a value.
        LinearLayout ll_cancle = (LinearLayout) parentView.findViewById(R.id.ll_cancle);
        ll_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        parentView.findViewById(R.id.ll_filled).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        return popWindow;
    }
    /**
     * Same flow as getButtomCustomedsubject on the same pop_buttom_grade2_layout, except ids are
     * resolved through BizConstants.revgrademap. The grid therefore lists grade labels, and a tap
     * sends the tapped label.
     */
    public static PopupWindow getButtomCustomedgrade(final Context context, final CallBack choseBack, String gradeid) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.pop_buttom_grade2_layout, null);
        final PopupWindow popWindow = new PopupWindow(parentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        parentView.setFocusable(true);
        parentView.setFocusableInTouchMode(true);
        popWindow.setOutsideTouchable(true);
        NoScrollGridView gv_tag2 = (NoScrollGridView) parentView.findViewById(R.id.gv_tag_2);
        final List<String> gradelist = new ArrayList<>();
        String[] gradeids = gradeid.split("#");
        for (String s : gradeids) {
            gradelist.add(BizConstants.revgrademap.get(s));
        }

        gv_tag2.setAdapter(new AbstracrHolderAdapter<String>(context, gradelist, R.layout.item_tag_layout) {
            @Override
            public void bindViewAndData(ViewHolder holder, int position, String item) {
                holder.getView(R.id.img_del).setVisibility(View.GONE);
                TextView textView = (TextView) holder.getView(R.id.tv_tag_item);
                textView.setText(item);
                textView.setTextColor(context.getResources().getColor(R.color.gray666666));
                textView.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_ebebeb));
            }
        });

        gv_tag2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choseBack.chose(gradelist.get(position));
                popWindow.dismiss();
            }
        });

        LinearLayout ll_cancle = (LinearLayout) parentView.findViewById(R.id.ll_cancle);
        ll_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        parentView.findViewById(R.id.ll_filled).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        return popWindow;
    }
    /**
     * Bottom grid for rating one knowledge point. know is shown in the header text. A tap sends a
     * one-entry map from id to the tapped position as a decimal string.
     */
    public static PopupWindow getButtomCustomedLevel(final Context context, final MapCallBack choseBack, String know, final String id) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.pop_butttom_menu_layout, null);
        final PopupWindow popWindow = new PopupWindow(parentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        parentView.setFocusable(true);
        parentView.setFocusableInTouchMode(true);
        popWindow.setOutsideTouchable(true);
        NoScrollGridView gv_tag2 = (NoScrollGridView) parentView.findViewById(R.id.gv_tag_2);
        TextView tv_tipanswer = (TextView) parentView.findViewById(R.id.tv_tipanswer);
        // know is concatenated as is, so a null know prints as the text "null" inside the header.
        tv_tipanswer.setText("知识点："+know+" 的掌握情况是");

        // The order of this list fixes the codes sent back: the first label gives "0", the second
        // "1" and the third "2". Reordering or inserting labels changes what the codes mean to the
        // receiver.
        final List<String> levellist = new ArrayList<>();
        levellist.add("不清楚");
        levellist.add("基本理解");
        levellist.add("熟练掌握");

        gv_tag2.setAdapter(new AbstracrHolderAdapter<String>(context, levellist, R.layout.item_tag_layout) {
            @Override
            public void bindViewAndData(ViewHolder holder, int position, String item) {
                holder.getView(R.id.img_del).setVisibility(View.GONE);
                TextView textView = (TextView) holder.getView(R.id.tv_tag_item);
                textView.setText(item);
                textView.setTextColor(context.getResources().getColor(R.color.gray666666));
                textView.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_ebebeb));
            }
        });

        gv_tag2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // A new map is built on each tap, so the receiver may keep it. For example,
                // tapping the middle cell with id "k12" sends {"k12" : "1"}.
                Map<String, String> map = new HashMap<>();
                map.put(id, position + "");
                choseBack.chose(map);
                popWindow.dismiss();
            }
        });

        // As in the other grid popups, ll_cancle and ll_filled close the window without sending a
        // map.
        LinearLayout ll_cancle = (LinearLayout) parentView.findViewById(R.id.ll_cancle);
        ll_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        parentView.findViewById(R.id.ll_filled).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        return popWindow;
    }
    /**
     * Full grade picker for grades 1 to 12, with no rb_no option. Every tap sends the gradetmap
     * value for that grade's label. Analytics events are logged only for grades 7 to 12, matching
     * the events in getCustomedYears.
     */
    public static PopupWindow getButtomCustomedYears(final Context context, final CallBack choseBack) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.pop_buttom_grade_layout, null);
        final PopupWindow popWindow = new PopupWindow(parentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        parentView.setFocusable(true);
        parentView.setFocusableInTouchMode(true);
        popWindow.setOutsideTouchable(true);
        final RadioButton rb_garde1 = (RadioButton) parentView.findViewById(R.id.rb_garde1);
        final RadioButton rb_garde2 = (RadioButton) parentView.findViewById(R.id.rb_garde2);
        final RadioButton rb_garde3 = (RadioButton) parentView.findViewById(R.id.rb_garde3);
        final RadioButton rb_garde4 = (RadioButton) parentView.findViewById(R.id.rb_garde4);
        final RadioButton rb_garde5 = (RadioButton) parentView.findViewById(R.id.rb_garde5);
        final RadioButton rb_garde6 = (RadioButton) parentView.findViewById(R.id.rb_garde6);
        final RadioButton rb_garde7 = (RadioButton) parentView.findViewById(R.id.rb_garde7);
        final RadioButton rb_garde8 = (RadioButton) parentView.findViewById(R.id.rb_garde8);
        final RadioButton rb_garde9 = (RadioButton) parentView.findViewById(R.id.rb_garde9);
        final RadioButton rb_garde10 = (RadioButton) parentView.findViewById(R.id.rb_garde10);
        final RadioButton rb_garde11 = (RadioButton) parentView.findViewById(R.id.rb_garde11);
        final RadioButton rb_garde12 = (RadioButton) parentView.findViewById(R.id.rb_garde12);
        // Twelve buttons each get their own listener object, and the switch on v.getId() picks the
        // label, so the array order does not affect the results.
        View[] rss = {rb_garde1, rb_garde2, rb_garde3, rb_garde4, rb_garde5, rb_garde6, rb_garde7, rb_garde8, rb_garde9, rb_garde10, rb_garde11, rb_garde12};
        for (int i = 0; i < rss.length; i++) {
            rss[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.rb_garde1:
                            // Grades 1 to 6 send their value without an analytics event, which
                            // sets them apart from the branches below.
                            choseBack.chose(BizConstants.gradetmap.get("一年级"));
                            break;
                        case R.id.rb_garde2:
                            choseBack.chose(BizConstants.gradetmap.get("二年级"));
                            break;
                        case R.id.rb_garde3:
                            choseBack.chose(BizConstants.gradetmap.get("三年级"));
                            break;
                        case R.id.rb_garde4:
                            choseBack.chose(BizConstants.gradetmap.get("四年级"));
                            break;
                        case R.id.rb_garde5:
                            choseBack.chose(BizConstants.gradetmap.get("五年级"));
                            break;
                        case R.id.rb_garde6:
                            choseBack.chose(BizConstants.gradetmap.get("六年级"));
                            break;
                        case R.id.rb_garde7:
                            MobclickAgent.onEvent(context, "search_g7");
                            choseBack.chose(BizConstants.gradetmap.get("初一"));
                            break;
                        case R.id.rb_garde8:
                            MobclickAgent.onEvent(context, "search_g8");
                            choseBack.chose(BizConstants.gradetmap.get("初二"));
                            break;
                        case R.id.rb_garde9:
                            MobclickAgent.onEvent(context, "search_g9");
                            choseBack.chose(BizConstants.gradetmap.get("初三"));
                            break;
                        case R.id.rb_garde10:
                            MobclickAgent.onEvent(context, "search_g10");
                            choseBack.chose(BizConstants.gradetmap.get("高一"));
                            break;
                        case R.id.rb_garde11:
                            MobclickAgent.onEvent(context, "search_g11");
                            choseBack.chose(BizConstants.gradetmap.get("高二"));
                            break;
                        case R.id.rb_garde12:
                            MobclickAgent.onEvent(context, "search_g12");
                            choseBack.chose(BizConstants.gradetmap.get("高三"));
                            break;
                        default:
                            break;
                    }
                    popWindow.dismiss();
                }
            });
            parentView.findViewById(R.id.ll_filled).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });
        }
        return popWindow;
    }
    /**
     * Subject popup. Nine buttons named rb_garde1 to rb_garde9 pick entries from
     * BizConstants.subjectlist by position, and rb_no sends "no". The ids reuse the grade naming,
     * but the values are subjects.
     */
    public static MyPopwindow getCustomedSubject(final Context context, final CallBack choseBack) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.pop_subject_layout, null);
        final MyPopwindow popWindow = new MyPopwindow(parentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        parentView.setFocusable(false);
        parentView.setFocusableInTouchMode(false);
        popWindow.setOutsideTouchable(false);
        final RadioButton rb_no = (RadioButton) parentView.findViewById(R.id.rb_no);
        final RadioButton rb_garde1 = (RadioButton) parentView.findViewById(R.id.rb_garde1);
        final RadioButton rb_garde2 = (RadioButton) parentView.findViewById(R.id.rb_garde2);
        final RadioButton rb_garde3 = (RadioButton) parentView.findViewById(R.id.rb_garde3);
        final RadioButton rb_garde4 = (RadioButton) parentView.findViewById(R.id.rb_garde4);
        final RadioButton rb_garde5 = (RadioButton) parentView.findViewById(R.id.rb_garde5);
        final RadioButton rb_garde6 = (RadioButton) parentView.findViewById(R.id.rb_garde6);
        final RadioButton rb_garde7 = (RadioButton) parentView.findViewById(R.id.rb_garde7);
        final RadioButton rb_garde8 = (RadioButton) parentView.findViewById(R.id.rb_garde8);
        final RadioButton rb_garde9 = (RadioButton) parentView.findViewById(R.id.rb_garde9);

        // Again the array only collects the views for listener wiring. Which value is sent depends
        // on the switch below.
        View[] rss = {rb_no, rb_garde1, rb_garde2, rb_garde3, rb_garde4, rb_garde5, rb_garde6, rb_garde7, rb_garde8, rb_garde9};
        for (int i = 0; i < rss.length; i++) {
            rss[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.rb_garde1:
                            MobclickAgent.onEvent(context, "search_yw");
                            // rb_gardeN reads index N-1, so rb_garde1 reads index 0 and rb_garde9
                            // reads index 8. The order of subjectlist therefore decides which
                            // subject each button sends. Each element is cast to String before it
                            // is passed on.
                            choseBack.chose((String) BizConstants.subjectlist.get(0));
                            break;
                        case R.id.rb_garde2:
                            MobclickAgent.onEvent(context, "search_sx");
                            choseBack.chose((String) BizConstants.subjectlist.get(1));
                            break;
                        case R.id.rb_garde3:
                            MobclickAgent.onEvent(context, "search_yy");
                            choseBack.chose((String) BizConstants.subjectlist.get(2));
                            break;
                        case R.id.rb_garde4:
                            MobclickAgent.onEvent(context, "search_wl");
                            choseBack.chose((String) BizConstants.subjectlist.get(3));
                            break;
                        case R.id.rb_garde5:
                            MobclickAgent.onEvent(context, "search_hx");
                            choseBack.chose((String) BizConstants.subjectlist.get(4));
                            break;
                        case R.id.rb_garde6:
                            MobclickAgent.onEvent(context, "search_sw");
                            choseBack.chose((String) BizConstants.subjectlist.get(5));
                            break;
                        case R.id.rb_garde7:
                            MobclickAgent.onEvent(context, "search_dl");
                            choseBack.chose((String) BizConstants.subjectlist.get(6));
                            break;
                        case R.id.rb_garde8:
                            MobclickAgent.onEvent(context, "search_ls");
                            choseBack.chose((String) BizConstants.subjectlist.get(7));
                            break;
                        case R.id.rb_garde9:
                            MobclickAgent.onEvent(context, "search_zz");
                            choseBack.chose((String) BizConstants.subjectlist.get(8));
                            break;
                        case R.id.rb_no:
                            choseBack.chose("no");
                            break;
                        default:
                            break;
                    }
                    popWindow.dismiss();
                }
            });
        }
        parentView.findViewById(R.id.ll_filled).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        return popWindow;
    }

    /**
     * Teaching style popup built from an Activity rather than any Context. rb_style2 sends the
     * name of Style.老师上门 and rb_style4 sends the name of Style.学生上门, taken from the enum's
     * getName. No ll_filled listener is wired here.
     */
    public static PopupWindow getCustomedStyle(final Activity parent, final CallBack choseBack) {
        View parentView = LayoutInflater.from(parent).inflate(R.layout.pop_style_layout, null);
        final PopupWindow popWindow = new PopupWindow(parentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        parentView.setFocusable(true);
        parentView.setFocusableInTouchMode(true);
        popWindow.setOutsideTouchable(true);
        final RadioButton teachStu = (RadioButton) parentView.findViewById(R.id.rb_style1);
        final RadioButton stuTeach = (RadioButton) parentView.findViewById(R.id.rb_style2);
        final RadioButton stuTel = (RadioButton) parentView.findViewById(R.id.rb_style4);
        View[] rss = {teachStu, stuTeach, stuTel};
        for (int i = 0; i < rss.length; i++) {
            rss[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.rb_style1:
                            break;
                        case R.id.rb_style2:
                            choseBack.chose(Style.老师上门.getName());
                            break;
                        case R.id.rb_style4:
                            choseBack.chose(Style.学生上门.getName());
                            break;
                        default:
                            break;
                    }
                    // The dismiss runs after every branch, so each tap on any of the three buttons
                    // closes the window.
                    popWindow.dismiss();
                }
            });
        }

        return popWindow;
    }

    /**
     * Price sort popup. Six buttons send fixed strings: rb_sort1 to rb_sort6 give "0", "2", "5",
     * "10", "20" and "50" in that order. Each tap dismisses the window, and no ll_filled listener
     * is wired.
     */
    public static PopupWindow getPrieceSort(final Context context, final CallBack choseBack) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.pop_sort_layout, null);
        final PopupWindow popWindow = new PopupWindow(parentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        parentView.setFocusable(true);
        parentView.setFocusableInTouchMode(true);
        popWindow.setOutsideTouchable(true);
        final RadioButton sort1 = (RadioButton) parentView.findViewById(R.id.rb_sort1);
        final RadioButton sort2 = (RadioButton) parentView.findViewById(R.id.rb_sort2);
        final RadioButton sort3 = (RadioButton) parentView.findViewById(R.id.rb_sort3);
        final RadioButton sort4 = (RadioButton) parentView.findViewById(R.id.rb_sort4);
        final RadioButton sort5 = (RadioButton) parentView.findViewById(R.id.rb_sort5);
        final RadioButton sort6 = (RadioButton) parentView.findViewById(R.id.rb_sort6);
        View[] rss = {sort1, sort2, sort3, sort4, sort5, sort6};
        for (int i = 0; i < rss.length; i++) {
            rss[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.rb_sort1:
                            choseBack.chose("0");
                            break;
                        case R.id.rb_sort2:
                            choseBack.chose("2");
                            break;
                        case R.id.rb_sort3:
                            choseBack.chose("5");
                            break;
                        case R.id.rb_sort4:
                            choseBack.chose("10");
                            break;
                        case R.id.rb_sort5:
                            choseBack.chose("20");
                            break;
                        case R.id.rb_sort6:
                            choseBack.chose("50");
                            break;
                        default:
                            break;
                    }
                    popWindow.dismiss();
                }
            });
        }
        return popWindow;
    }

    /**
     * Multi-field search filter. filterMap supplies the current sex and teachage, and sortMap supplies the
     * current price order; they only decide which buttons start checked. Choices collect in chosen
     * until tv_sub sends it, and tv_sub_cancel sends null.
     */
    public static MyPopwindow getCustomedSearch(final Context context,final MapCallBack choseBack,
                                                ConcurrentHashMap<String,String> filterMap,Map<String,String> sortMap) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.pop_search_layout, null);
        // MyPopwindow with the root view and outside touches switched off, as in the other
        // MyPopwindow factories. Closing comes from tv_sub, tv_sub_cancel or ll_filled.
        final MyPopwindow popWindow = new MyPopwindow(parentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        parentView.setFocusable(false);
        parentView.setFocusableInTouchMode(false);
        popWindow.setOutsideTouchable(false);
        // chosen starts empty for every window and only gets keys clicked while it is open. Values
        // preselected from filterMap and sortMap are not copied in unless tapped again, so submitting
        // without touching anything sends an empty map.
        final Map<String,String> chosen = new HashMap<>();

        final RadioButton rb_sex1 = (RadioButton) parentView.findViewById(R.id.rb_sex1);
        final RadioButton rb_sex2 = (RadioButton) parentView.findViewById(R.id.rb_sex2);
        // A ConcurrentHashMap cannot hold null values, so once containsKey succeeds, get returns a
        // real string. Only "man" checks rb_sex1, and any other value, such as "female", checks
        // rb_sex2.
        if (filterMap.containsKey("sex")) {
            if(filterMap.get("sex").equals("man")){
                rb_sex1.setChecked(true);
            }else{
                rb_sex2.setChecked(true);
            }
        }

        final RadioButton rb_age1 = (RadioButton) parentView.findViewById(R.id.rb_age1);
        final RadioButton rb_age2 = (RadioButton) parentView.findViewById(R.id.rb_age2);
        final RadioButton rb_age3 = (RadioButton) parentView.findViewById(R.id.rb_age3);
        // The three equals tests are independent. A teachage value outside "0-2", "3-5" and
        // "5-100" leaves all three age buttons unchecked.
        if (filterMap.containsKey("teachage")) {
            if(filterMap.get("teachage").equals("0-2")){
                rb_age1.setChecked(true);
            }
            if(filterMap.get("teachage").equals("3-5")){
                rb_age2.setChecked(true);
            }
            if(filterMap.get("teachage").equals("5-100")){
                rb_age3.setChecked(true);
            }
        }

        final RadioButton rb_price = (RadioButton) parentView.findViewById(R.id.rb_price);
        final RadioButton rb_price2 = (RadioButton) parentView.findViewById(R.id.rb_price2);
        final RadioButton rb_zan = (RadioButton) parentView.findViewById(R.id.rb_zan);
        // Only price is read back from sortMap; rb_zan is never preselected.
        if (sortMap.containsKey("price")) {
            // The price tests work the same way: "desc" checks rb_price, "asc" checks rb_price2,
            // and any other value checks neither.
            if(sortMap.get("price").equals("desc")){
                rb_price.setChecked(true);
            }
            if(sortMap.get("price").equals("asc")){
                rb_price2.setChecked(true);
            }
        }

        final RadioButton rb_serveice1 = (RadioButton) parentView.findViewById(R.id.rb_serveice1);
        final RadioButton rb_serveice2 = (RadioButton) parentView.findViewById(R.id.rb_serveice2);
        final RadioButton rb_serveice3 = (RadioButton) parentView.findViewById(R.id.rb_serveice3);
        TextView tv_sub = (TextView) parentView.findViewById(R.id.tv_sub);
        TextView tv_sub_cancel = (TextView) parentView.findViewById(R.id.tv_sub_cancel);
        // The array mixes the radio buttons with the two text actions. Radio taps only edit chosen
        // and leave the window open, while tv_sub and tv_sub_cancel send a result and close it.
        View[] rss = {rb_price,rb_price2,rb_zan,tv_sub_cancel,rb_sex1,rb_sex2,rb_age1,rb_age2,rb_age3,
                rb_serveice1,rb_serveice2,rb_serveice3,tv_sub};
        for (int i = 0; i < rss.length; i++) {
            rss[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.rb_price:
                            // A later tap on the other price button overwrites the same "price"
                            // key. "zan" is a separate key, so tapping rb_price and then rb_zan
                            // gives {price=desc, zan=desc}.
                            chosen.put("price", "desc");
                            break;
                        case R.id.rb_price2:
                            chosen.put("price", "asc");
                            break;
                        case R.id.rb_zan:
                            chosen.put("zan", "desc");
                            break;
                        case R.id.tv_sub_cancel:
                            // Cancel sends null, not an empty map. The receiver must tell null
                            // (cancelled) apart from an empty map (submitted with nothing tapped).
                            choseBack.chose(null);
                            popWindow.dismiss();
                            break;
                        case R.id.rb_sex1:
                            // Sex and teaching age keep one value each. For example, tapping
                            // rb_age1 and then rb_age3 leaves teachage as "5-100".
                            chosen.put("sex", "man");
                            break;
                        case R.id.rb_sex2:
                            chosen.put("sex", "female");
                            break;
                        case R.id.rb_age1:
                            chosen.put("teachage", "0-2");
                            break;
                        case R.id.rb_age2:
                            chosen.put("teachage", "3-5");
                            break;
                        case R.id.rb_age3:
                            chosen.put("teachage", "5-100");
                            break;
                        case R.id.rb_serveice1:
                        case R.id.rb_serveice2:
                            // rb_serveice1 and rb_serveice2 both clear "sale", and rb_serveice3
                            // sets it to "true". The key is therefore present only when
                            // rb_serveice3 was the last of the three tapped.
                            chosen.remove("sale");
                            break;
                        case R.id.rb_serveice3:
                            chosen.put("sale", "true");
                            break;
                        case R.id.tv_sub:
                            // The receiver gets the chosen map object itself rather than a copy.
                            // The window is dismissed right after, so no further taps on this
                            // window change it.
                            choseBack.chose(chosen);
                            popWindow.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
            // ll_filled closes the window without calling choseBack. On this path the receiver
            // gets neither a map nor the null that cancel sends.
            parentView.findViewById(R.id.ll_filled).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });
        }
        return popWindow;
    }

    /**
     * Maps a style code to its display label: "S1", "S2", "S3" and "S4" each return a fixed
     * string, so "S3" gives the label for online lessons. Any other code returns "0". s must be
     * non-null because equals is called on it.
     */
    public static String getStyel(String s) {
        if (s.equals("S1")) {
            return "不限";
        } else if (s.equals("S2")) {
            return "老师上门";
        } else if (s.equals("S3")) {
            return "在线课";
        } else if (s.equals("S4")) {
            return "学生上门";
        }
        return "0";
    }

    /**
     * Shows pw just below the anchor view. Below API 24 it uses PopupWindow.showAsDropDown. From
     * API 24 the y offset is computed by hand as the anchor's top on screen plus its height.
     */
    public static void showAsDropDown(PopupWindow pw, View parent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            pw.showAsDropDown(parent);
        } else {
            // From API 24 on, place the window just below the anchor by its screen position
            int[] location = new int[2];
            // location receives the anchor's x and y on screen, and only the y value is used. For
            // an anchor at y 300 that is 120 pixels tall, the window's top is placed at 420.
            parent.getLocationOnScreen(location);
            // NO_GRAVITY with an x of 0 measures from the screen's left edge, so the window starts
            // at the left of the screen rather than at the anchor's left.
            pw.showAtLocation(parent, Gravity.NO_GRAVITY, 0, location[1] + parent.getHeight());
        }
    }


    /**
     * Single-value result used by most factories. Depending on the popup, the value is a
     * BizConstants lookup, a fixed code, a style name, a displayed label, or "no" for the empty
     * choice.
     */
    public interface CallBack {
        public void chose(String value);
    }

    /**
     * Map result used by two factories. getButtomCustomedLevel sends a one-entry map of id to
     * level index. getCustomedSearch sends its collected choices, or null when cancelled.
     */
    public interface MapCallBack {
        public void chose(Map<String,String> maps);
    }
}
