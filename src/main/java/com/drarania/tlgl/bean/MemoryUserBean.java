/*
 * Caches one user's display profile (auth result, avatar URL or drawable, nickname, signature)
 * under an identifier built from a string, with a timestamp set through setTime so callers can
 * tell in minutes how stale the values are.
 */
package com.drarania.tlgl.bean;

public class MemoryUserBean {

    public int auth;    //授权结果
    public String headImg;    //头像地址
    public Id userId;    //用户id
    public String nickName;    //昵称
    public String shal;    //自定义签名
    public int headImgDrawable;    //头像显示
    public long time = 0;    //赋值时间

    public MemoryUserBean(String id) {
        userId = new Id(id);
    }

    public int getAuth() {
        return auth;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getHeadImgDrawable() {
        return headImgDrawable;
    }

    public String getJId() {
        return userId.toString();
    }

    public String getNickName() {
        return nickName;
    }

    public String getShal() {
        return shal;
    }

    /**
     * Whole minutes since time, truncated by integer division: 150000 ms elapsed gives 150 s and
     * then 2. While time is still 0, the result is the minutes since the epoch.
     */
    public long getTimeDiffNow() {
        long now = System.currentTimeMillis();
        return (now - time) / 1000 / 60; // 单位是分钟
    }

    public int getType() {
        return userId.type();
    }

    /**
     * Only auth, headImg and nickName decide emptiness; shal, headImgDrawable and time are
     * ignored.
     */
    public boolean isEmpty() {
        return auth == 0 && headImg == null && nickName == null;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setHeadImgDrawable(int headImgDrawable) {
        this.headImgDrawable = headImgDrawable;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setShal(String shal) {
        this.shal = shal;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
