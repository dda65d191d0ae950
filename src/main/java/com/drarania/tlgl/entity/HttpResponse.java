/*
 * Generic JSON response envelope holding a payload, a message and a status code, where only status
 * 0 counts as success.
 */
package com.drarania.tlgl.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class HttpResponse<T> {

    @SerializedName("sRet")
    public T data;
    @SerializedName("MSG")
    public String msg;
    @SerializedName("RET")
    public int ret = -1;

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public boolean isSuccess() {
        return ret == 0;
    }

    public String getMsg(String side) {
        return TextUtils.isEmpty(msg) ? side : msg;
    }
}
