/*
 * Reply to a captcha image request: a code (200 on success), a message, and in data the Base64
 * image together with the key to send back with the typed code.
 */
package com.drarania.tlgl.bean;

public class VerifyCodeImageBean {
    public int code;
    public String msg;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String verifyCodeImage;
        public String verifyCodeKey;

        public String getVerifyCodeImage() {
            return verifyCodeImage;
        }

        public String getVerifyCodeKey() {
            return verifyCodeKey;
        }
    }
}
