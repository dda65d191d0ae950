/*
 * Adds string MSG and RET beside the inherited code and msg; the two pairs are independent, and
 * isSuccess still tests only code.
 */
package com.drarania.tlgl.bean;

public class BaseCancelBean extends BaseBean{
    public String MSG;
    public String RET;

    public String getMSG() {
        return MSG;
    }

    public String getRET() {
        return RET;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public void setRET(String RET) {
        this.RET = RET;
    }
}
