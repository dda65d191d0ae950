/*
 * Holds a verification code reply through plain getters and setters, with no logic: a key and
 * image for the code, messages, and int status fields. Nothing here checks one field against
 * another, so callers decide which of code, result and isVerifyCode to read.
 */
package com.drarania.tlgl.bean;

public class VerificationCodeBean {

    public String verifyCodeKey;
    public String verifyCodeImage;
    public String verifyCodeMsg;
    public int code;
    public String msg;
    /**
     * Kept as a raw int, and no method here turns it into a boolean.
     */
    public int isVerifyCode;
    public int result;
    public String sendType;
    /**
     * Separate from msg and verifyCodeMsg, and no method here chooses between them.
     */
    public String errMsg;

    public String getVerifyCodeKey() {
        return verifyCodeKey;
    }

    public void setVerifyCodeKey(String verifyCodeKey) {
        this.verifyCodeKey = verifyCodeKey;
    }

    public String getVerifyCodeImage() {
        return verifyCodeImage;
    }

    public void setVerifyCodeImage(String verifyCodeImage) {
        this.verifyCodeImage = verifyCodeImage;
    }

    public String getVerifyCodeMsg() {
        return verifyCodeMsg;
    }

    public void setVerifyCodeMsg(String verifyCodeMsg) {
        this.verifyCodeMsg = verifyCodeMsg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIsVerifyCode() {
        return isVerifyCode;
    }

    public void setIsVerifyCode(int isVerifyCode) {
        this.isVerifyCode = isVerifyCode;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
