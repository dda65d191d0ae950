/*
 * Holds one string field tagged with SerializedName "REQDEL", read through getReqDel.
 */
package com.drarania.tlgl.bean;

import com.google.gson.annotations.SerializedName;

public class UnbindResponse {
    @SerializedName("REQDEL")
    public String reqDel;

    public String getReqDel() {
        return reqDel;
    }
}
