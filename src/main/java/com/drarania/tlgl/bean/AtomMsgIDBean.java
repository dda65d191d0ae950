/*
 * Carrier pairing an int extraid with either an arbitrary object or a value string and optional
 * message. The constructor used decides which fields are filled, and the rest keep null or 0.
 */
package com.drarania.tlgl.bean;

public class AtomMsgIDBean {
    public Object strewObj = null;
    public int extraid;
    public String value;
    public String msg;
    /**
     * Leaves extraid at 0 and value and msg null.
     */
    public AtomMsgIDBean(Object strewObj) {
        this.strewObj=strewObj;
    }
    public int getExtraid() {
        return extraid;
    }

    public String getMsg() {
        return msg;
    }

    public Object getStrewObj() {
       return strewObj;
    }

    public String getValue() {
        return value;
    }

    public void setExtraid(int extraid) {
        this.extraid = extraid;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public AtomMsgIDBean(Object strewObj, int extraid) {
        this.strewObj = strewObj;
        this.extraid = extraid;
    }
    public AtomMsgIDBean(String value, int extraid) {
        this.value=value;
        this.extraid = extraid;
    }
    /**
     * Argument order is msg, value, extraid, which differs from the order of the assignments.
     */
    public AtomMsgIDBean(String msg, String value, int extraid) {
        this.value=value;
        this.extraid = extraid;
        this.msg = msg;
    }
}
