/*
 * Serializable row model for a list of menu entries: an icon resource, a label, whether the bottom
 * divider is drawn, and a red-dot value marking unfinished items, all reached through plain
 * getters and setters.
 */
package com.drarania.tlgl.bean;

import java.io.Serializable;

public class MyFragmentBean implements Serializable {

    public int icon;
    public String name;
    public boolean showLine;// 底部分割线是否显示
    public int newRed;// 有未完成提示红点

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getNewRed() {
        return newRed;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewRed(int newRed) {
        this.newRed = newRed;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

}
