package com.valritro.com.gzedu.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valritro.com.gzedu.Activity.Common.LoginActivity;
import com.valritro.com.gzedu.Base.BizConstants;

/**
 * Logged in means a non-empty "username" in the store.
 */
public class LoginUtil {

    public interface LoginForCallBack {
        void callBack();
    }

    /**
     * Logged in: runs cb (may be null) at once. Otherwise opens the login screen, and cb is not
     * run.
     */
    public static void checkLogin(Context context, LoginForCallBack cb) {
        if (isLogin(context)) {
            if (cb != null) {
                cb.callBack();
            }
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isLogin(Context context) {
        return StringUtil.isNotEmpty(SharedUtil.getString(context, "username"));
    }

    /**
     * Forgets the user: the account, role, nickname, avatar and address.
     */
    public static void Loginout(Context context) {
        SharedUtil.putString(context, "username", null);
        SharedUtil.putString(context, BizConstants.ROLE_KEY, null);
        SharedUtil.putString(context, BizConstants.USER_NICK, null);
        SharedUtil.putString(context, BizConstants.USER_IMG, null);
        SharedUtil.putString(context, BizConstants.USER_ADDR, null);
    }
}
