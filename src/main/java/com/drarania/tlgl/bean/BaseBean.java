/*
 * Base for responses carrying a code and a message. Success means the code equals "000000"
 * exactly, and subclasses may override that test.
 */
package com.drarania.tlgl.bean;

import android.text.TextUtils;

import java.net.URLDecoder;

public class BaseBean {
    public String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String msg;

    public boolean isSuccess() {
        // TextUtils.equals accepts a null code and then returns false.
        return TextUtils.equals(code, "000000");
    }

    @Override
    public String toString() {
        return "BaseBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * URL-decodes msg as UTF-8, turning %XX escapes and '+' into characters. Any failure,
     * including a null msg, returns an empty string.
     */
    public String getMsgUtf8(){
        try {
            return URLDecoder.decode(msg, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
