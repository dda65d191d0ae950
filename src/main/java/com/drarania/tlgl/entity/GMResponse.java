/*
 * Reply envelope of the GM server: result code, message and an optional payload.
 */
package com.drarania.tlgl.entity;

public class GMResponse<T> {
    public int code = -1;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isData() {
        return Boolean.TRUE.equals(data);
    }
}
