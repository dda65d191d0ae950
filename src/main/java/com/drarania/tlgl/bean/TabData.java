/*
 * One tab of the main screen's bottom bar: the tag of the fragment it shows, its label and its
 * selector icon.
 */
package com.drarania.tlgl.bean;

public class TabData {
    public String tag;
    public String title;
    public int resourceId;

    public TabData(String tag, String title, int resourceId) {
        this.tag = tag;
        this.title = title;
        this.resourceId = resourceId;
    }

    public String getTag() {
        return tag;
    }

    public int getResourceId() {
        return resourceId;
    }
}
