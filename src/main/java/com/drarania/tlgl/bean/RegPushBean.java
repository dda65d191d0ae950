/*
 * Result of registering with the push server: the assigned push ID, a registration result, the
 * server IP and port as strings, and a password, all read through getters.
 */
package com.drarania.tlgl.bean;

/**
 * 注册推送服务器
 */
public class RegPushBean {
    public String pushID;
    public String regRet;
    public String serverIP;
    public String serverPort;

    public String getPassword() {
        return password;
    }

    public String getPushID() {
        return pushID;
    }

    public String getRegRet() {
        return regRet;
    }

    public String getServerIP() {
        return serverIP;
    }

    public String getServerPort() {
        return serverPort;
    }

    public String password;
}
