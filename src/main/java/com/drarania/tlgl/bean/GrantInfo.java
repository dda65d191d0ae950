/*
 * Serializable record of one grant between a grantor and a grantee. It holds login names, plain
 * login names, phone numbers, grant and expiry times and a re-authorization flag. The constructor
 * fills only the grantee login name, grantee phone and expiry time; the other fields stay null
 * unless set or deserialized. isCanReGrant turns the string flag into a boolean.
 */
package com.drarania.tlgl.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 授权信息对象
 */
public class GrantInfo implements Serializable {
    public String grantExpiresTime;  /*授权到期时间*/
    public String granteeCnMaster;   /*被授权手机号*/
    public String granteeLoginCn;    /*被授权登陆名*/
    public String granteeLoginCnPlain;    /*被授权登陆名原文*/
    public String grantorCnMaster;       /*授权手机号*/
    public String grantorLoginCn;        /*授权登陆名*/
    public String grantorLoginCnPlain;   /*授权登陆名原文*/
    public String isShowReauthorization; /*是否显示重新授权按钮 是:1 否：0*/
    public String grantTime;             /*授权时间*/

    /**
     * Parameter order is login name, phone, expiry time, which differs from the order of the
     * assignments.
     */
    public GrantInfo(String granteeLoginCn, String granteeCnMaster, String grantExpiresTime) {
        this.grantExpiresTime = grantExpiresTime;
        this.granteeCnMaster = granteeCnMaster;
        this.granteeLoginCn = granteeLoginCn;
    }

    public String getGrantExpiresTime() {
        return grantExpiresTime;
    }

    public String getGrantTime() {
        return grantTime;
    }

    public String getGranteeCnMaster() {
        return granteeCnMaster;
    }

    public String getGranteeLoginCn() {
        return granteeLoginCn;
    }

    public String getGranteeLoginCnPlain() {
        return granteeLoginCnPlain;
    }

    public String getGrantorCnMaster() {
        return grantorCnMaster;
    }

    public String getGrantorLoginCn() {
        return grantorLoginCn;
    }

    public String getGrantorLoginCnPlain() {
        return grantorLoginCnPlain;
    }

    /**
     * True only for the exact string "1"; "0", null or any other value gives false.
     */
    public boolean isCanReGrant() {
        return TextUtils.equals(isShowReauthorization, "1");
    }

    public void setGrantExpiresTime(String grantExpiresTime) {
        this.grantExpiresTime = grantExpiresTime;
    }

    public void setGranteeCnMaster(String granteeCnMaster) {
        this.granteeCnMaster = granteeCnMaster;
    }

    public void setGranteeLoginCn(String granteeLoginCn) {
        this.granteeLoginCn = granteeLoginCn;
    }

    public void setIsShowReauthorization(String isShowReauthorization) {
        this.isShowReauthorization = isShowReauthorization;
    }
}
