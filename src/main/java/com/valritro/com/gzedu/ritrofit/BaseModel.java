/*
 * Parses a server JSON reply into a status flag, a raw data string and a message, catching every
 * JSON error so that missing or malformed fields keep their defaults. trueStatus lets callers test
 * the flag and show the message in one call.
 */
package com.valritro.com.gzedu.ritrofit;

import android.content.Context;

import com.valritro.com.gzedu.ritrofit.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {
    public boolean status;//请求结果状态，"1"表示响应正常返回为正确的内容，"0"表示返回错误的内容，通过error返回错误的详细信息。
    public String data;//返回的json数据，String类型。
    public String msg;//如果有错误信息的时候，将返回这个错误信息所对应的字符串内容。

    /**
     * Returns status; when it is false, msg is first passed to ToastUtil.showShort.
     */
    public boolean trueStatus(Context context) {
        if (this.status)
            return true;
        ToastUtil.showShort(context, msg);
        return false;
    }

    public BaseModel(String json) {
        // If json does not parse, the object stays empty, so every lookup below fails: status
        // stays false, data stays null and msg ends as "".
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject(json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Status 1 or 0 decides at once, whether it is a number or a numeric string; any other
        // value, such as true, is read with getBoolean instead.
        int statusCode = -1;
        try {
            statusCode = object.getInt("status");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (statusCode == 1) {
            status = true;
        } else if (statusCode == 0) {
            status = false;
        } else {
            try {
                status = object.getBoolean("status");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        try {
            data = object.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If "error" is absent, empty or the text "null", the "msg" field is read instead.
        try {
            msg = object.getString("error");
        } catch (JSONException e) {
            e.printStackTrace();
            msg = "";
        }
        /**
         * error 为空时改取 msg 字段
         * */
        if (HttpUtil.checkNULL(msg)) {
            try {
                msg = object.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
                msg = "";
            }
        }

    }
}
