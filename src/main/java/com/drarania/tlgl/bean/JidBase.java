/*
 * Base for chat identities holding an Id, a head image, a name and an auth int. getBean picks a
 * subclass from the jid prefix. getMemoryUserBean copies the name and head into a MemoryUserBean
 * stamped with the current time.
 */
package com.drarania.tlgl.bean;

import com.drarania.tlgl.R;

import java.io.Serializable;

public class JidBase implements Serializable {
    public Id id;
    public String jidHead;
    public String jidName;
    public int auth;

    public int getAuth() {
        return auth;
    }

    public Id getId() {
        return id;
    }

    /**
     * Requires id to be set; the no-argument constructor leaves it null.
     */
    public String getJid() {
        return id.toString();
    }

    public String getJidHead() {
        return jidHead;
    }

    public String getJidName() {
        return jidName;
    }

    public MemoryUserBean getMemoryUserBean() {
        MemoryUserBean localMemoryUserBean = new MemoryUserBean(getJid());
        localMemoryUserBean.setNickName(this.jidName);
        localMemoryUserBean.setHeadImg(this.jidHead);
        localMemoryUserBean.setTime(System.currentTimeMillis());
        return localMemoryUserBean;
    }

    /**
     * Always false here, while SealResource still returns a drawable whatever this says.
     */
    public boolean hasSeal() {
        return false;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setJidHead(String jidHead) {
        this.jidHead = jidHead;
    }

    public void setJidName(String jidName) {
        this.jidName = jidName;
    }

    public int SealResource() {
        return R.drawable.renzhengcard;
    }

    public JidBase() {

    }

    /**
     * "pub_" ids become XmppPublicAccountBean and "cyj_" ids XmppUserBean. Any other prefix
     * returns null, so callers must check the result.
     */
    public static JidBase getBean(String jid) {
        if (jid.startsWith("pub_")) {
            return new XmppPublicAccountBean(jid);
        }
        if (jid.startsWith("cyj_")) {
            return new XmppUserBean(jid);
        }
        return null;
    }

    public JidBase(String jid) {
        this.id = new Id(jid);
    }
}
