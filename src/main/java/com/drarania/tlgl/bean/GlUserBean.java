/*
 * User record holding phone, cyjId, userId and token as strings, with getters and setters.
 */
package com.drarania.tlgl.bean;

/**
 * 全景授权用户对象
 */
public class GlUserBean {

    /**
     * The only constructor assigns all four fields, so these initial values are always replaced,
     * even by null when null is passed.
     */
    public String phone = "";
    public String cyjId = "0";
    public String userId = "";
    public String token = "";

    public GlUserBean(String phone, String cyjId, String userId, String token) {
        this.phone = phone;
        this.cyjId = cyjId;
        this.userId = userId;
        this.token = token;
    }


    public String getCyjId() {
        return cyjId;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setCyjId(String cyjId) {
        this.cyjId = cyjId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }



    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
