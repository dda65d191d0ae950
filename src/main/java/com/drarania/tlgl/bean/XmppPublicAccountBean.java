/*
 * Holds one public account on top of JidBase's jid, name, head image and auth, and adds
 * description, level, subscription and do-not-disturb state as strings. The name and head
 * accessors read and write the inherited jidName and jidHead, and hasSeal reads the inherited
 * auth. The class is Serializable with a fixed version id.
 */
package com.drarania.tlgl.bean;

import java.io.Serializable;

public class XmppPublicAccountBean extends JidBase implements Serializable {
    public static final long serialVersionUID = 1L;
    public String des;
    public String level;
    public String property;
    public String mainBody;
    public String focusall;
    /**
     * substate and disturbstate start as empty strings, while the other string fields start null.
     */
    public String substate = "";
    public String disturbstate = "";//是否免打扰
    public String flag;
    public String nowUserId;

    public XmppPublicAccountBean(String jid) {
        super(jid);
    }

    /**
     * Leaves the jid to JidBase's no-argument constructor, so fields are then set through setters.
     */
    public XmppPublicAccountBean() {
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFocusall() {
        return focusall;
    }

    public void setFocusall(String focusall) {
        this.focusall = focusall;
    }

    public String getMainBody() {
        return mainBody;
    }

    public void setMainBody(String mainBody) {
        this.mainBody = mainBody;
    }

    public String getSubstate() {
        return substate;
    }

    public void setSubstate(String substate) {
        this.substate = substate;
    }

    public String getDisturbstate() {
        return disturbstate;
    }

    public void setDisturbstate(String disturbstate) {
        this.disturbstate = disturbstate;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public boolean hasSeal() {
        // True only when the inherited auth equals the string "1"; null or any other value gives
        // false.
        return "1".equals(auth);
    }

    public String getUserHead() {
        // Alias for the inherited jidHead, the same storage that setUserHead writes.
        return jidHead;
    }

    public void setUserHead(String userHead) {
        this.jidHead = userHead;
    }

    public String getName() {
        return jidName;
    }

    public void setName(String name) {
        this.jidName = name;
    }

    public String getNowUserId() {
        return nowUserId;
    }

    public void setNowUserId(String nowUserId) {
        this.nowUserId = nowUserId;
    }

}
