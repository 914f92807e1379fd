/*
 * Shows a fixed privacy statement on a screen without an action bar. On creation it sets the
 * layout, binds ButterKnife, keeps itself as both context and activity, puts the hardcoded text
 * into tv_content, then calls the inherited initheader.
 */
package com.valritro.com.gzedu.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.R;

public class TextViewActivity extends BaseNoActionBarAcitivity {

    /**
     * Literals joined at compile time; "\n\n" between clauses gives blank lines in the TextView.
     */
    String content = "暑假计划隐私权保护声明" +
            "是本网站保护用户个人隐私的承诺。鉴于网络的特性，" +
            "本网站将无可避免地与您产生直接或间接的互动关系，" +
            "故特此说明本网站对用户个人信息的收集、使用和保护政策，" +
            "请您务必仔细阅读：\n\n" +
            "1、 使用者非个人化信息\n" +
            "我们将通过您的设备唯一标识来收集非个人化的信息。通过收集上述信息，" +
            "我们进行客流量统计，从而改进暑假计划的功能和服务。\n\n" +
            "2、 个人资料\n" +
            "2.1 当您在暑假计划进行用户注册登记时，本网站不会将您为参加本网站之特定活动所提供的资料利用于其它商业目的。\n\n" +
            "3、 信息安全\n" +
            "3.1 本网站将对您所提供的资料进行严格的管理及保护，本网站将使用相应的技术，防止您的个人资料丢失、被盗用或遭篡改。\n\n" +
            "4、 限制利用原则本网站唯在符合下列条件之一，方对收集之个人资料进行必要范围以外之利用：\n" +
            "4.1 已取得您的书面同意；\n\n" +
            "4.2 为免除您在生命、身体或财产方面之急迫危险；\n\n" +
            "4.3 为防止他人权益之重大危害；\n\n" +
            "4.4 为增进公共利益，且无害于您的重大利益。\n\n" +
            "5、 个人资料\n" +
            "个人资料之披露 当政府机关依照法定程序要求本网站披露个人资料时，本网站将根据执法单位之要求或为公共安全之目的提供个人资料。在此情况下之任何披露，本网站均得免责。\n\n" +
            "6、 暑假计划为您提供个人空间、博客、发表评论等服务。在这些区域内，您公布的任何信息都会成为公开的信息。因此，我们提醒并请您慎重考虑是否有必要在这些区域公开您的个人信息。\n" +
            "7、 免责 除上述第6条规定属免责外，出现下列情况时本网站亦毋需承担任何责任：\n" +
            "7.1 由于您将用户密码告知他人或与他人共享注册帐户，由此导致的任何个人资料泄露。\n\n" +
            "7.2 任何由于计算机问题、黑客政击、计算机病毒侵入或发作、因政府管制而造成的暂时性关闭等影响网络正常经营之不可抗力而造成的个人资料泄露、丢失、被盗用或被窜改等。\n\n" +
            "7.3 由于与本网站链接的其它网站所造成之个人资料泄露及由此而导致的任何法律争议和后果。\n\n" +
            "本网站之保护隐私声明的修改及更新权均属于暑假计划。";
    /**
     * Both fields point to this activity once onCreate runs, and are null before that.
     */
    Context mContext;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before ButterKnife.bind and findViewById, which look up views in this layout.
        setContentView(R.layout.activity_testview);
        ButterKnife.bind(this);

        mContext = this;
        activity = this;
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        // Inherited from the base class; called last, after the layout and text are in place.
        initheader();
    }
}
