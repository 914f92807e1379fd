/*
 * Sets up process-wide state when the app starts. onCreate stores the application context in a
 * static field and copies the channel name from manifest metadata into shared preferences. It then
 * passes that channel to UMConfigure, registers for push, and builds the HttpUtil singleton with a
 * base URL and a parameter interceptor. The interceptor fills request parameter maps with user,
 * device, channel and version fields read through the static context, so it depends on onCreate
 * having run first. A separate static helper reads the app's signing certificate and returns its
 * SHA1 digest as colon-separated hex.
 */
package com.valritro.com.gzedu.Application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Utils.AppUtil;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.Utils.UmentShareUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.image.ImageUtil;
import com.valritro.com.gzedu.ritrofit.interfaces.ParamsInterceptor;
import com.valritro.com.gzedu.util.Util;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

/*
        基本网络请求库初始化基本配置
 */
public class XbApplication extends MultiDexApplication implements Serializable {

    protected XbApplication application_;
    boolean pushMessage_;
    private static Context context;
    /**
     * Keys tel, device_id and channel_id are added only when the caller did not supply them and
     * the looked-up value passes HttpUtil.checkNULL. app_version and app_type are put every time,
     * replacing any caller value. The map passed in is changed in place and returned.
     */
    public static ParamsInterceptor mParamsInterceptor = new ParamsInterceptor() {
        @Override
        public Map checkParams(Map params) {
            if (!params.containsKey("tel")) {
                String tel = SharedUtil.getString(getContext(), "username");
                if (!HttpUtil.checkNULL(tel)) {
                    params.put("tel", tel);
                }
            }

            if (!params.containsKey("device_id")) {
                String whoami = Util.collectDeviceInfo(Util.DEVICE_ID, getContext());
                if (!HttpUtil.checkNULL(whoami)) {
                    params.put("device_id", whoami);
                }
            }
            if (!params.containsKey("channel_id")) {
                String channel_id = SharedUtil.getString(getContext(), "CHANNEL_ID");
                if (!HttpUtil.checkNULL(channel_id))
                    params.put("channel_id", channel_id);
            }
            params.put("app_version", AppUtil.getVersionName(getContext()));

            // login_id mirrors the stored username whenever it is non-empty, overwriting a
            // caller's login_id. With no username saved, the key is left as the caller set it.
            if (StringUtil.isNotEmpty(SharedUtil.getString(XbApplication.getContext(), "username"))) {
                params.put("login_id", SharedUtil.getString(XbApplication.getContext(), "username"));
            }
            params.put("app_type", "android");
            return params;
        }
    };

    public XbApplication() {
    }

    public void onCreate() {
        super.onCreate();
        application_ = this;
        // The static context must be set before initHttpUtils below, because the builder and
        // ImageUtil both receive getContext(), and the interceptor reads it on each request.
        context = getApplicationContext();
        MultiDex.install(this);

        // Runs before UMConfigure.init because that call reads CHANNEL_ID back from shared
        // preferences.
        initChannelId();
        UMConfigure.init(this, BizConstants.UMNETAPPKEY, SharedUtil.getString(this, "CHANNEL_ID"), UMConfigure.DEVICE_TYPE_PHONE, BizConstants.UMNETPUSHSECERT);
        // The registration result is only logged; the device token is not stored anywhere here.
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i("====>>deviceToken", deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.i("====>>deviceToken", "error");
            }
        });
        UmentShareUtil.initShare();
        initHttpUtils();
    }

    public static Context getContext() {
        return context;
    }

    public void initChannelId() {

        // Stays as this fallback when the package lookup throws NameNotFoundException, and is then
        // what gets written to CHANNEL_ID.
        String channelId = "defalut";
        try {
            android.content.pm.PackageManager pm = getPackageManager();  //获取包管理器
            android.content.pm.ApplicationInfo arInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);  //获取应用信息
            Bundle bundle = arInfo.metaData;  //获取放置在application标签中的meta-date
            channelId = bundle.get("UMENG_CHANNEL").toString();   //根据name获取相应的渠道名称
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedUtil.putString(this, "CHANNEL_ID", channelId);
    }

    /**
     * Static, so it can be called outside onCreate, but it reads the static context and so needs
     * onCreate to have set it.
     */
    public static void initHttpUtils() {
        HttpUtil.SingletonBuilder builder = new HttpUtil.SingletonBuilder();
        builder.setAppliactionContext(getContext());
        builder.setBaseUrl(BizConstants.CURRENT_SERVER);
        builder.setParamsInterceptor(mParamsInterceptor);
        builder.build();
        ImageUtil.instance(getContext());
    }

    /**
     * 用於獲得當前程序的應用簽名
     *
     * @param context
     * @return
     */
    public static String getCertificateSHA1Fingerprint(Context context) {

        //獲取包管理器
        PackageManager pm = context.getPackageManager();

        //獲取當前要獲取 SHA1 值的包名，也可以用其他的包名，但需要注意，
        //在用其他包名的前提是，此方法傳遞的參數 Context 應該是對應包的上下文。
        String packageName = context.getPackageName();

        //返回包括在包中的簽名信息
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;

        try {
            //獲得包的所有內容信息類
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //簽名信息
        Signature[] signatures = packageInfo.signatures;
        // Only the first entry of the signatures array is hashed.
        byte[] cert = signatures[0].toByteArray();
        //將簽名轉換爲字節數組流
        InputStream input = new ByteArrayInputStream(cert);
        //證書工廠類
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        //X509 证书，X.509 是一种非常通用的证书格式
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        // Remains null if SHA1 is unavailable or the certificate cannot be encoded, and that null
        // is what the method returns.
        String hexString = null;
        try {
            //摘要算法的类，这里的参数可以是 MD5 等算法
            MessageDigest md = MessageDigest.getInstance("SHA1");
            //計算證書的摘要
            byte[] publicKey = md.digest(c.getEncoded());
            //字節到十六進制的格式轉換
            hexString = byte2HexFormatted(publicKey);

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return hexString;
    }

    /**
     * 將指定byte數組轉換成16進制字符串
     *
     * @param arr
     * @return
     */
    private static String byte2HexFormatted(byte[] arr) {
        // Each byte becomes two uppercase hex digits with ':' between bytes, so a 20-byte SHA1
        // digest yields 40 digits plus 19 colons, 59 characters.
        StringBuilder str = new StringBuilder(arr.length * 2);

        for (int i = 0; i < arr.length; i++) {
            // Integer.toHexString widens the byte to int with sign extension, so 5 gives "5" while
            // -1 gives "ffffffff".
            String h = Integer.toHexString(arr[i]);

            int l = h.length();

            // l is measured before padding, so at most one of the two checks applies: "5" becomes
            // "05", and "ffffffff" with l of 8 is cut to its last two characters "ff", then
            // uppercased to "FF".
            if (l == 1) h = "0" + h;

            if (l > 2) h = h.substring(l - 2, l);

            str.append(h.toUpperCase());

            if (i < (arr.length - 1)) str.append(':');
        }

        return str.toString();
    }
}
