/*
 * Plain holder for a tip's type, content and parameter strings, with no validation.
 */
package com.drarania.tlgl.bean;

/**
 * 广播提示对象
 */
public class BroadcastTipsBean {
    /**
     * All three fields stay null until set.
     */
    public String tipsType;
    public String tipsContent;
    public String tipsParam;

    public String getTipsContent() {
        return tipsContent;
    }

    public String getTipsParam() {
        return tipsParam;
    }

    public String getTipsType() {
        return tipsType;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public void setTipsParam(String tipsParam) {
        this.tipsParam = tipsParam;
    }

    public void setTipsType(String tipsType) {
        this.tipsType = tipsType;
    }
}
