/*
 * JSON response shape for an account status query: a numeric RET code and a DATA list of
 * per-account entries, each with an authorization status, a bind ID, and two fields read directly
 * without getters.
 */
package com.drarania.tlgl.bean;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class QueryAccountStatusResponse {

    @SerializedName("RET")
    public int ret;
    @SerializedName("DATA")
    public ArrayList<AccountStatus> data ;

    public ArrayList<AccountStatus> getData() {
        return data;
    }

    public int getRet() {
        return ret;
    }

    public static class AccountStatus{
        public int status;//账号授权状态
        public String bindID;

        public String getBindID() {

            return bindID;
        }

        public int getStatus() {
            return status;
        }

        public String loginCn;
        public String cnMaster;
    }
}
