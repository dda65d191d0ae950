/*
 * Reply extending GrantBaseResp whose payload is a single string.
 */
package com.drarania.tlgl.bean;

/**
 * 全景授权获取授权密文返回对象
 */
public class GrantSecretResp extends GrantBaseResp {
    public String data;

    public String getData() {
        return data;
    }
}
