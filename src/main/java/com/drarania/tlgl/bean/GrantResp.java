/*
 * Reply extending GrantBaseResp whose payload is a single GrantInfo.
 */
package com.drarania.tlgl.bean;

/**
 * 全景授权授权返回对象
 */
public class GrantResp extends GrantBaseResp {
    public GrantInfo data;

    public GrantInfo getData() {
        return data;
    }
}
