/*
 * Holds one string field tagged with JsonKey "REQDEL", read through getReqDel.
 */
package com.drarania.tlgl.bean;

import unnamed.JsonKey;

public class UnbindResponse {
    @JsonKey("REQDEL")
    public String reqDel;

    public String getReqDel() {
        return reqDel;
    }
}
