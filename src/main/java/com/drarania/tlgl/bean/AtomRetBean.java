/*
 * Result holder with a return code, message, pass flag, extra id, time difference and an arbitrary
 * payload, plus fields for a verification-code challenge. Each constructor fills a subset; the
 * rest keep their initial values (ret 0, extraid -1, ispass false, diffTime 0, objects null). The
 * upper-case MSG, RET, result, ZZBRET and errMsg are separate fields declared further down, with
 * their own accessors.
 */
package com.drarania.tlgl.bean;

public class AtomRetBean {
    public int ret = 0;
    public String msg = null;
    public boolean ispass = false;
    /**
     * -1 means no extra id; only the three-argument constructor with an int and setExtraid change
     * it.
     */
    public int extraid = -1;// 额外参数
    public long diffTime = 0;

    public Object strewObj = null;
    /**
     * Int flag that stays 0 unless set.
     */
    public int isVerifyCode;
    public String verifyCodeMsg;
    public String sendType;
    public String verifyCodeImage;
    public String verifyCodeKey;
    public String retAOperate;

    /**
     * Leaves ispass false and extraid -1.
     */
    public AtomRetBean(int ret, String msg) {
        this.ret = ret;
        this.msg = msg;
    }
    public long getDiffTime() {
        return diffTime;
    }
    public int getExtraid() {
        return extraid;
    }

    public int getIsVerifyCode() {
        return isVerifyCode;
    }

    /**
     * Returns the upper-case MSG field, not msg.
     */
    public String getMSG() {
        return MSG;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns RET, which setRet and the constructors never change.
     */
    public int getRET() {
        return RET;
    }

    public int getResult() {
        return result;
    }

    public int getRet() {
        return ret;
    }

    public String getRetAOperate() {
        return retAOperate;
    }

    public String getSendType() {
        return sendType;
    }

    public Object getStrewObj() {
        return strewObj;
    }

    public String getVerifyCodeImage() {
        return verifyCodeImage;
    }

    public String getVerifyCodeKey() {
        return verifyCodeKey;
    }

    public String getVerifyCodeMsg() {
        return verifyCodeMsg;
    }

    public String getZZBRET() {
        return ZZBRET;
    }

    public boolean isIspass() {
        return ispass;
    }

    public void setDiffTime(long diffTime) {
        this.diffTime = diffTime;
    }

    /**
     * errMsg has a setter, a getter and a constructor but is left out of toString.
     */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setExtraid(int extraid) {
        this.extraid = extraid;
    }

    public void setIsVerifyCode(int isVerifyCode) {
        this.isVerifyCode = isVerifyCode;
    }

    public void setIspass(boolean ispass) {
        this.ispass = ispass;
    }

    public void setMSG(String mSG) {
        MSG = mSG;
    }


    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRET(int rET) {
        RET = rET;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setRetAOperate(String retAOperate) {
        this.retAOperate = retAOperate;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public void setStrewObj(Object strewObj) {
        this.strewObj = strewObj;
    }

    public void setVerifyCodeImage(String verifyCodeImage) {
        this.verifyCodeImage = verifyCodeImage;
    }

    public void setVerifyCodeKey(String verifyCodeKey) {
        this.verifyCodeKey = verifyCodeKey;
    }

    public void setVerifyCodeMsg(String verifyCodeMsg) {
        this.verifyCodeMsg = verifyCodeMsg;
    }

    public void setZZBRET(String zZBRET) {
        ZZBRET = zZBRET;
    }

    /**
     * These upper-case fields are distinct from ret and msg; writing one never updates the other.
     */
    public String MSG;
    public int RET;
    public int result;
    public String ZZBRET;
    public String errMsg;
    /**
     * @return the errMsg
     */
    public String getErrMsg() {
        return errMsg;
    }

    /**
     * Covers only ret, msg, ispass, extraid, diffTime and strewObj; the verification-code fields
     * and upper-case fields are omitted.
     */
    @Override
    public String toString() {
        return "AtomRetBean{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", ispass=" + ispass +
                ", extraid=" + extraid +
                ", diffTime=" + diffTime +
                ", strewObj=" + strewObj +
                '}';
    }

    public AtomRetBean(int ret, String msg, String errMsg) {
        this.ret = ret;
        this.msg = msg;
        this.errMsg = errMsg;
    }

    /**
     * For results that carry a payload object; msg stays null.
     */
    public AtomRetBean(int ret, Object strewObj) {
        this.ret = ret;
        this.strewObj = strewObj;
    }

    public AtomRetBean(int ret, String msg, int extraid) {
        this.ret = ret;
        this.msg = msg;
        this.extraid = extraid;
    }

    /**
     * ret stays 0 and msg null; only the pass flag is set.
     */
    public AtomRetBean(boolean ispass) {
        this.ispass = ispass;
    }

    public AtomRetBean(int ret, String msg, boolean ispass) {
        this.ret = ret;
        this.msg = msg;
        this.ispass = ispass;
    }
}
