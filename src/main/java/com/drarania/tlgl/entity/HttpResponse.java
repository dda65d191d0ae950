/*
 * Generic JSON response envelope holding a payload, a message and a status code, where only status
 * 0 counts as success.
 */
package com.drarania.tlgl.entity;

import android.text.TextUtils;

import unnamed.JsonField;

public class HttpResponse<T> {

    @JsonField("sRet")
    public T data;
    @JsonField("MSG")
    public String msg;
    @JsonField("RET")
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
