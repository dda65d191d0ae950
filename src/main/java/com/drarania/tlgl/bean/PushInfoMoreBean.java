/*
 * One title and value row of the push message detail list.
 */
package com.drarania.tlgl.bean;

public class PushInfoMoreBean {
    public String title;
    public String info;

    public PushInfoMoreBean() {
    }

    public PushInfoMoreBean(String title, String info) {
        this.title = title;
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
