/*
 * Holds the string results of a login reply, read through getters only. snret and sRet are
 * separate fields: getSNRet() returns snret and getSRet() returns sRet.
 */
package com.drarania.tlgl.bean;

public class UserLoginResponse {
    public String snret;
    public String sRet;
    public String msg;
    public String sRet2;
    public String othJson;
    public String nRet;

    public String getSNRet() {
        return snret;
    }

    public String getSRet() {
        return sRet;
    }

    public String getSRet2() {
        return sRet2;
    }

    public String getOthJson() {
        return othJson;
    }

    public String getNRet() {
        return nRet;
    }

    public String getMsg() {
        return msg;
    }

}
