/*
 * JSON response shape for a user profile query. The annotated fields are bound to upper-case keys
 * such as UNAME and UHEADPIC. The rest, including the flag triple and the anchor fields, are
 * public fields with plain getters, and every code and status is kept as a string except the
 * anchor time.
 */
package com.drarania.tlgl.bean;

import com.google.gson.annotations.SerializedName;

public class QueryUserInfoResponse {

    /**
     * Kept as a string; getRetInt gives its numeric form.
     */
    @SerializedName("RET")
    public String ret;               //返回码
    @SerializedName("UNAME")
    public String name;              //昵称
    @SerializedName("USEX")
    public String sex;               //性别
    @SerializedName("OTHERINFO")
    public String otherInfo;         //个人信息
    @SerializedName("UHEADPIC")
    public String headPic;           //头像路径
    @SerializedName("USIGN")
    public String sign;              //个性签名
    /**
     * 常住地
     */
    public String ipLocation;
    /**
     * 是否绑定手机
     */
    public String shwBind;
    /**
     * 是否进行了实名认证
     */
    public String authStatus;
    public String birthday;          //生日
    /**
     * 用于保存服务器传回的标记位
     */
    public Flag flags;
    /**
     * 用于保存服务器传回的唯一足迹ID
     */
    public String sUid;
    /**
     * 手机变更状态
     */
    public String phoneChange;

    public String anchorNickName;//主播昵称
    public long anchorTime;   //主播守护时间

    /**
     * An inner, not static, class, so creating a Flag instance needs an enclosing response
     * instance.
     */
    public class Flag {
        public int v0;
        public int v1;
        public int v2;

        public int getV0() {
            return v0;
        }

        public int getV1() {
            return v1;
        }

        public int getV2() {
            return v2;
        }
    }

    public String getAnchorNickName() {
        return anchorNickName;
    }

    public long getAnchorTime() {
        return anchorTime;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getBirthday() {
        return birthday;
    }

    public Flag getFlags() {
        return flags;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getIpLocation() {
        return ipLocation;
    }

    public String getName() {
        return name;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public String getPhoneChange() {
        return phoneChange;
    }

    public String getRet() {
        return ret;
    }

    /**
     * Parses the string return code as a decimal int; a null or non-numeric ret throws
     * NumberFormatException instead of giving a default.
     */
    public  int  getRetInt(){
        return Integer.valueOf(ret);
    }

    public String getSex() {
        return sex;
    }

    public String getShwBind() {
        return shwBind;
    }

    public String getSign() {
        return sign;
    }

    public String getsUid() {
        return sUid;
    }
}
