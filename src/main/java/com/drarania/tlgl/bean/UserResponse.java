/*
 * Holds a user reply made of result strings, a string list and a return code that alone decides
 * success.
 */
package com.drarania.tlgl.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class UserResponse {
    public String userret;
    public ArrayList<String> zzbret;
    public String snret;
    public String uname;
    public String othJson;


    public boolean isSuccess() {
        // True only for the exact string "0"; a null retCCode gives false. getZZBRet() returns the
        // stored list itself, not a copy.
        return TextUtils.equals("0", retCCode);
    }

    public String retCCode;

    public String getUserRet() {
        return userret;
    }

    public ArrayList<String> getZZBRet() {
        return zzbret;
    }

    public String getSnRet() {
        return snret;
    }

    public String getUName() {
        return uname;
    }

    public String getOthJson() {
        return othJson;
    }

    public String getRetCCode() {
        return retCCode;
    }

}
