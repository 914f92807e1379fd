/*
 * Fills the description tab for one video from the TbVideoDetail handed to newInstance.
 * onCreateView reads that detail and fills the title, target, preview count and description. It
 * then starts up to two independent requests: one fetches the markdown at the detail's inducepath
 * and renders it into the headline view, and the other fetches the teacher named by teacherid2 and
 * fills the teacher section. Each request shows its own loading dialog and reports failure with a
 * toast. The teacher section splits '#'-separated fields by position, hiding each part whose field
 * is empty, or the whole block when all are.
 */
package com.valritro.com.gzedu.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valritro.com.gzedu.ActivityUtils.HelptextUtils;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.TbVideoDetail;
import com.valritro.com.gzedu.Base.TeacherInfoModel;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.JsonUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.component.LoadingDialog;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.zzhoujay.richtext.RichText;

import java.util.Map;

public class TabVideoDescFragment extends Fragment
{

    /**
     * Receives the rendered markdown; getMarkDown makes it visible only when the fetch succeeds.
     */
    TextView tv_headline_content;
    Context mContext;
    View mContentView;
    /**
     * The video being shown; set in initArgs and used unconditionally by everything after it.
     */
    TbVideoDetail tbVideoDetail;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mContentView=inflater.inflate(R.layout.tablayout_video_decs,null);
        ButterKnife.bind(this,mContentView);
        mContext=getActivity();
        // Looked up before initArgs, because initArgs may start the markdown request whose
        // callback writes into this view.
        tv_headline_content=(TextView)mContentView.findViewById(R.id.tv_headline_content);
        initArgs();
        return mContentView;
    }

    /**
     * Stores the video as a Serializable under the "data" key. The fragment must be created this
     * way, since initArgs reads the detail back and uses it without a null check.
     */
    public static TabVideoDescFragment newInstance(TbVideoDetail video)
    {
        TabVideoDescFragment fragment = new TabVideoDescFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",video);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void initArgs()
    {
        if (getArguments() != null)
        {
            tbVideoDetail=(TbVideoDetail)getArguments().getSerializable("data");
        }
        ((TextView)mContentView.findViewById(R.id.tv_title)).setText(tbVideoDetail.getCourse());
        ((TextView)mContentView.findViewById(R.id.tv_targetsub1)).setText(tbVideoDetail.getTarget());
        ((TextView)mContentView.findViewById(R.id.tv_sub1)).setText(tbVideoDetail.getCounts()+"人预览");
        ((TextView)mContentView.findViewById(R.id.tv_descsub1)).setText(tbVideoDetail.getDescription());
        // The markdown and teacher requests run independently; each is skipped when its field is
        // empty.
        if(StringUtil.isNotEmpty(tbVideoDetail.getInducepath()))
        {
            getMarkDown(tbVideoDetail.getInducepath());//大纲
        }
        if(StringUtil.isNotEmpty(tbVideoDetail.getTeacherid2()))
        {
            getTBteacherDetail(tbVideoDetail.getTeacherid2());
        }
    }




    /**
     * Queries one teacher by id, with pageindex "1" and isShowAuthInfo "0". A reply with status
     * "true" has its data parsed into TeacherInfoModel and passed to initTeacher. Any other reply
     * toasts the server message, and a network failure shows a fixed toast.
     */
    public void getTBteacherDetail(String id)
    {
        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        Map<String, String> param = ParamUtils.genParamsMap(mContext);
        param.put("pageindex","1");
        param.put("id",id);
        param.put("isShowAuthInfo","0");
        HttpUtil.post(BizConstants.TEACHER_QUERYBYID_INFO, param, new ResultCallBack()
        {
            @Override
            public void onSuccess(String url, String result)
            {
                loadingDialog.onDismiss();
                BaseJson baseJson = Util.parse(result);
                if ("true".equals(baseJson.getStatus()))
                {
                    TeacherInfoModel teacherInfoModel=(TeacherInfoModel)JsonUtil.fromJson(baseJson.getData(),TeacherInfoModel.class);
                   initTeacher(teacherInfoModel);
                } else
                {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }

            @Override
            public void onFailure(int ecode, String message, Throwable exception)
            {
                loadingDialog.onDismiss();
                UIUtil.toastShort(mContext, "当前网络开小差了");
            }
        });

    }

    public void initTeacher(TeacherInfoModel teacherDetaileModel)
    {
        // Shown first so the section toggles below take effect; the final check hides it again if
        // every field is empty.
        mContentView.findViewById(R.id.lv_detail).setVisibility(View.VISIBLE);
        // 成功案例
        if (StringUtil.isNotEmpty(teacherDetaileModel.getSuccase()))
        {
            // Success cases are read as "tag#detail", so the value needs at least one '#', since
            // index 1 is read; "Award#First place" shows "Award" as the tag and "First place" as
            // the detail.
            String[] szSuccase = teacherDetaileModel.getSuccase().split("#");
            ((TextView) mContentView.findViewById(R.id.tv_tag_succase)).setText(szSuccase[0]);
            ((TextView) mContentView.findViewById(R.id.tv_detail_succase)).setText(szSuccase[1]);
            mContentView.findViewById(R.id.view_sus).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.ll_sus_case).setVisibility(View.VISIBLE);
        } else
        {
            mContentView.findViewById(R.id.view_sus).setVisibility(View.GONE);
            mContentView.findViewById(R.id.ll_sus_case).setVisibility(View.GONE);
        }
        // 教学经历
        if (StringUtil.isNotEmpty(teacherDetaileModel.getExperience()))
        {
            // Experience is read by position, with [1] and [2] as the period, [0] as the second
            // tag and [3] as the detail, so four parts are required. When [2] begins with
            // HelptextUtils.getCurrentYear() it becomes "至今"; for example, "Tutor#2015#<that
            // year>#Math" shows "2015-至今".
            String[] szExp = teacherDetaileModel.getExperience().split("#");
            if (szExp[2].startsWith(HelptextUtils.getCurrentYear()))
            {
                szExp[2] = "至今";
            }
            ((TextView) mContentView.findViewById(R.id.tv_tag_exp)).setText(szExp[1] + "-" + szExp[2]);
            ((TextView) mContentView.findViewById(R.id.tv_tag_exp2)).setText(szExp[0]);
            ((TextView) mContentView.findViewById(R.id.tv_detail_exp)).setText(szExp[3]);
            mContentView.findViewById(R.id.line_exp).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.layout_exp).setVisibility(View.VISIBLE);
        } else
        {
            mContentView.findViewById(R.id.line_exp).setVisibility(View.GONE);
            mContentView.findViewById(R.id.layout_exp).setVisibility(View.GONE);
        }

        // 学校
        if (StringUtil.isNotEmpty(teacherDetaileModel.getSchool()))
        {
            // School uses the same four-part layout and the same current-year replacement, with
            // [0] and [3] joined by a space as the description.
            String[] szSchool = teacherDetaileModel.getSchool().split("#");
            if (szSchool[2].startsWith(HelptextUtils.getCurrentYear()))
            {
                szSchool[2] = "至今";
            }
            ((TextView) mContentView.findViewById(R.id.tv_school_time)).setText(szSchool[1] + "-" + szSchool[2]);
            ((TextView) mContentView.findViewById(R.id.tv_school_desc)).setText(szSchool[0] + " " + szSchool[3]);
            mContentView.findViewById(R.id.layout_school).setVisibility(View.VISIBLE);

        } else
        {
            mContentView.findViewById(R.id.layout_school).setVisibility(View.GONE);
        }
        // 荣誉
        if (StringUtil.isNotEmpty(teacherDetaileModel.getHonor()))
        {
            ((TextView) mContentView.findViewById(R.id.tv_detail_honor)).setText(teacherDetaileModel.getHonor());
            mContentView.findViewById(R.id.line_honor).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.layout_honor).setVisibility(View.VISIBLE);

        } else
        {
            mContentView.findViewById(R.id.line_honor).setVisibility(View.GONE);
            mContentView.findViewById(R.id.layout_honor).setVisibility(View.GONE);
        }

        // 推荐
        if (StringUtil.isNotEmpty(teacherDetaileModel.getFeature()))
        {
            ((TextView) mContentView.findViewById(R.id.tv_feather_desc_2)).setText(teacherDetaileModel.getFeature());
            mContentView.findViewById(R.id.line_commend).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.layout_commend).setVisibility(View.VISIBLE);
        } else
        {
            mContentView.findViewById(R.id.line_commend).setVisibility(View.GONE);
            mContentView.findViewById(R.id.layout_commend).setVisibility(View.GONE);
        }

        // Undoes the VISIBLE set at the top only when none of the five fields has content.
        if (StringUtil.isEmpty(teacherDetaileModel.getSuccase()) && StringUtil.isEmpty(teacherDetaileModel.getSchool())
                && StringUtil.isEmpty(teacherDetaileModel.getExperience()) && StringUtil.isEmpty(teacherDetaileModel.getHonor())
                && StringUtil.isEmpty(teacherDetaileModel.getFeature()))
        {
            mContentView.findViewById(R.id.lv_detail).setVisibility(View.GONE);
        }
    }

    private void init(String text)
    {

        // Renders the text as markdown into tv_headline_content through the RichText builder,
        // tagged with this fragment via bind.
        RichText.fromMarkdown(text)
                .bind(this)
                .showBorder(false)
                .scaleType(3)
                .size(Integer.MAX_VALUE, Integer.MIN_VALUE)
                .into(tv_headline_content);
    }

    /**
     * Posts the base params straight to the given address rather than a BizConstants endpoint, and
     * treats the whole response body as markdown. On failure only a toast is shown, and the
     * headline view keeps its layout visibility.
     */
    public void getMarkDown(String url)
    {

        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        loadingDialog.showWaitDialog();
        HttpUtil.post(url, params, new ResultCallBack()
        {

            @Override
            public void onSuccess(String url, String result)
            {
                loadingDialog.onDismiss();
                tv_headline_content.setVisibility(View.VISIBLE);
                init(result);
            }

            @Override
            public void onFailure(int ecode, String message, Throwable exception)
            {
                loadingDialog.onDismiss();
                UIUtil.toastShort(mContext, "文章君不见了");
            }
        });

    }


}
