/*
 * Turns a parsed PayLoadBean into display text for a notification. The constructor first splits
 * the content by kind into account, date, type and IP fields, then copies the payload title, then
 * derives the headline (pushMsgType) and the body (pushInfoContent), setting extendUrl on the way.
 * The order matters: the headline and body read the loginType filled by analyzeContent, the
 * headline falls back to msgTitle, and the body step can overwrite the headline for kind "q", so
 * it must run last. getLoginDate and parseOperateDate reformat twelve-digit timestamps for
 * display.
 */
package com.drarania.tlgl.bean;

import android.text.TextUtils;

import unnamed.StringUtils;

public class PushInfoBean {

    public String pushMsgDate; //获取推送的时间信息

    public String pushMsgType; // 推送信息类型

    public String loginAccount; //登录的帐户

    /**
     * Starts empty rather than null so getLoginDate can call matches even when no content branch
     * set it.
     */
    public String loginDate = ""; //登录时间

    public String loginType; //登录游戏类型

    public String loginIP; //登录的IP地址

    public String pushInfoContent; //推送内容

    public String extendUrl; //扩展的信息

    public String msgTitle = ""; //通知的标题

    public String payloadContent; //原始的消息内容

    /**
     * Exceptions from these steps, such as a null content or a null extend where it gets split,
     * leave the constructor. ipAddress only feeds the location text of kinds "1" and "2".
     */
    public PushInfoBean(PayLoadBean payLoadBean, String ipAddress) throws Exception {
        analyzeContent(payLoadBean.getMsgContent(), payLoadBean.getMsgKind(), payLoadBean.getMsgExtend());
        msgTitle = payLoadBean.getMsgTitle();
        pushMsgType = pushMsgTypeInfo(payLoadBean);
        pushInfoContent = pushInfoContent(payLoadBean, ipAddress);
        payloadContent = payLoadBean.getMsgContent();
    }
    /**
     * 分析消息的内容
     */
    private void analyzeContent(String content, String msgKind ,String msgExtend) throws Exception {
        // Kinds "1" and "6" need exactly four colon-separated fields, e.g. "acc:t:k:ip", but take
        // loginType from the extend text via getLoginType instead of the third field. Any other
        // field count leaves all four values unset.
        if ("1".equals(msgKind)) {
            String string[] = content.split(":");
            if(string.length == 4) {
                loginAccount = string[0];
                loginDate = string[1];
                loginType = getLoginType(msgExtend);
                loginIP = string[3];
            }
        } else if ("2".equals(msgKind)) {
            String string[] = content.split(":");
            if(string.length == 4) {
                loginAccount = string[0];
                loginDate = string[1];
                // Kind "2" turns the third field into a readable security-action label.
                loginType = getAqType(string[2]);
                loginIP = string[3];
            }
        } else if("j".equals(msgKind)) {
            String string[] = content.split(":");
            // Kind "j" also accepts more than four fields, ignoring the extras, and keeps the
            // third field as it is.
            if(string.length >= 4) {
                loginAccount = string[0];
                loginDate = string[1];
                loginType = string[2];
                loginIP = string[3];
            }
        } else if("n".equals(msgKind)) {
            String string[] = content.split(":");
            // Kind "n" only takes the account and the date.
            if(string.length == 4) {
                loginAccount = string[0];
                loginDate = string[1];
            }
        } else if ("6".equals(msgKind)) {
            String string[] = content.split(":");
            if(string.length == 4) {
                loginAccount = string[0];
                loginDate = string[1];
                loginType = getLoginType(msgExtend);
                loginIP = string[3];
            }
        }
    }

    /**
     * Maps a one-letter code from A to P to a Chinese action label; null, empty or any other code
     * keeps the generic security-notice label set first.
     */
    private String getAqType(String aqType) {
        String type = "安全通知";
        if(aqType == null || "".equals(aqType)) {
            type = "安全通知";
        } else {
            if("A".equals(aqType)) {
                type = "补填实名信息";
            } else if ("B".equals(aqType)) {
                type = "补填密保问题";
            } else if ("C".equals(aqType)) {
                type = "补填认证邮箱";
            } else if ("D".equals(aqType)) {
                type = "补填认证手机";
            } else if ("E".equals(aqType)) {
                type = "修改密码";
            } else if ("F".equals(aqType)) {
                type = "修改密保问题";
            } else if ("G".equals(aqType)) {
                type = "修改认证邮箱";
            } else if ("H".equals(aqType)) {
                type = "修改认证手机";
            } else if ("I".equals(aqType)) {
                type = "绑定密保卡";
            } else if ("J".equals(aqType)) {
                type = "绑定电话密保";
            } else if ("K".equals(aqType)) {
                type = "绑定贴身密保";
            } else if ("L".equals(aqType)) {
                type = "解绑密保卡";
            } else if ("M".equals(aqType)) {
                type = "解绑电话密保";
            } else if ("N".equals(aqType)) {
                type = "解绑贴身密保";
            } else if ("O".equals(aqType)) {
                type = "解绑IP";
            } else if ("P".equals(aqType)) {
                type = "解绑Mac";
            }
        }
        return type;
    }

    private String getLoginType(String loginType){
        // Returns the text before the first '#', so "a#b" gives "a". The empty branch is reached
        // when the input holds only '#' characters, because split drops trailing empty strings, so
        // "##" gives "". A null input throws.
        String[] itemString= loginType.split("#");
        if(itemString.length > 0){
            return itemString[0];
        }else{
            return "";
        }
    }

    /**
     * 推送消息内容
     * @param payLoadBean
     * @return
     */
    private String pushInfoContent(PayLoadBean payLoadBean, String ipAddress) {
        // Builds the body by kind and sets extendUrl for kinds "1", "2", "3", "4", "m" and "o".
        // Other kinds leave extendUrl null, and kinds not listed get an empty body.
        String ipInfo;
        String pushContent = "";
        String msgKind = payLoadBean.getMsgKind();
        if ("1".equals(msgKind)) {
            // The location comes from the ipAddress argument, not from the parsed loginIP; a null
            // or empty argument gives the unknown-location text.
            if (StringUtils.isEmpty(ipAddress))
                ipInfo = "  地点：未知";
            else ipInfo = "  地点：" + ipAddress;
            pushContent = loginAccount + ipInfo;
            // Flag "N" produces the plain login wording; any other flag, including the default
            // "Y", produces the remote-login wording, the same split pushMsgTypeInfo uses.
            if ("N".equals(payLoadBean.getNotifyFlag())) {
                extendUrl = loginAccount + " 登录" + loginType;
            } else {
                extendUrl = loginAccount + " 异地登录" + loginType;
            }
        } else if ("2".equals(msgKind)) {
            if (StringUtils.isEmpty(ipAddress))
                ipInfo = "  地点：未知";
            else ipInfo = "  地点：" + ipAddress;
            pushContent = loginAccount + ipInfo;
            extendUrl = loginAccount + " " +loginType;
        } else if ("4".equals(msgKind) || "3".equals(msgKind) || "m".equals(msgKind) || "o".equals(msgKind)) {
            pushContent = payLoadBean.getMsgContent();
            extendUrl = payLoadBean.getMsgExtend();
        } else if ("7".equals(msgKind) || "b".equals(msgKind) || "c".equals(msgKind) || "d".equals(msgKind) || "8".equals(msgKind)) {
            pushContent = payLoadBean.getMsgContent();
        } else if("j".equals(msgKind)) {
            pushContent = loginAccount + " 服务器：" + loginType;
        } else if("6".equals(msgKind)) {
            pushContent = "监测到您的账号 " +  loginAccount +  loginType + "提醒您注意账号安全。"  ;
        } else if("n".equals(msgKind)) {
            pushContent = "亲爱的玩家，您的账号" +  loginAccount + "已长时间未修改密码。为了您的账号安全，官方建议您尽快修改密码，以防账号被盗用。";
        }
        else if ("q".equals(msgKind)){

            // Kind "q" needs at least seven colon fields. Field 0 picks the wording ("1" or "2").
            // Field 1 is "0" for expired, "B" for a generic period notice, or otherwise a day
            // count put into the text. Field 3 becomes the body. Example: "1:5:x:body:..." sets
            // the headline to the expires-in-5-days text and the body to "body". Any other field 0
            // keeps the headline from pushMsgTypeInfo.
            if (StringUtils.isNotEmpty(payLoadBean.getMsgContent())){
                String[] arrays = payLoadBean.getMsgContent().split(":");
                if (arrays.length >= 7 ){
                    if ("1".equals(arrays[0])){
                        if ("0".equals(arrays[1])){
                            pushMsgType = "账号授权已到期";
                        }else if ("B".equals(arrays[1])){
                            pushMsgType = "账号授权期限通知";
                        }else {
                            pushMsgType = "账号授权" + arrays[1] + "天后到期";
                        }
                    }else if ("2".equals(arrays[0])){
                        if ("0".equals(arrays[1])){
                            pushMsgType = "授权您的账号已到期";
                        }else if ("B".equals(arrays[1])){
                            pushMsgType = "账号授权期限通知";
                        }else {
                            pushMsgType = "授权您的账号" + arrays[1] + "天后到期";
                        }
                    }
                    pushContent = arrays[3];
                }
            }
        }
        return pushContent;
    }

    /**
     * 推送消息类型
     * @param payLoadBean
     * @return
     */
    private String pushMsgTypeInfo(PayLoadBean payLoadBean) {

        // Starts from the payload title, so kinds without a branch here, such as "m", "o" and "q",
        // keep msgTitle as the headline.
        String value = payLoadBean.getMsgKind();
        String notifyFlag = payLoadBean.getNotifyFlag();
        String title = msgTitle;
        if ("1".equals(value)) {
            if ("N".equals(notifyFlag)) {
                title = "登录" + loginType;
            } else {
                title = "异地登录" + loginType;
            }
        } else if ("2".equals(value)) {
            title = "安全信息";
        } else if ("4".equals(value)) {
            title = "游戏公告";
        } else if ("3".equals(value)) {
            title = "系统消息";
        } else if ("7".equals(value)) {
            title = "活动推送";
        } else if ("8".equals(value)) {
            title = "自然人登陆失效";
        } else if ("b".equals(value)) {
            title = "快捷验证";
        } else if ("c".equals(value)) {
            title = "话题点评";
        } else if ("d".equals(value)) {
            title = "话题点赞";
        } else if ("j".equals(value)) {
            // Kind "j" uses the extend text before the first '#'; a null or empty extend keeps
            // msgTitle.
            String text_P = payLoadBean.getMsgExtend();
            if(!TextUtils.isEmpty(text_P)) {
                String[] itemString= text_P.split("#");
                if(itemString.length > 0){
                    title = itemString[0];
                }
            }
        } else if("n".equals(value)) {
            title = "账号安全提醒";
        }  else if("6".equals(value)) {
            // Kind "6" reuses loginType, which analyzeContent took from the extend text, or null
            // when the content did not split into four fields.
            title = loginType;
        }
        return title;
    }

    public String getExtendUrl() {
        return extendUrl;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getLoginDate() {
        // Matches a twelve-digit year, month, day, hour, minute stamp whose year starts with 2. A
        // match is shown as month-day hour:minute without the year, built from characters 4-5,
        // 6-7, 8-9 and 10-11; anything else is returned unchanged.
        String pattern = "2[0-9]{3}(0[1-9]|1[0-2])(0[1-9]|[1,2][0-9]|[3][0,1])([0-1][0-9]|[2][0-3])[0-5][0-9]";
        if(this.loginDate.matches(pattern)){
            return this.loginDate.substring(4,6) + "-" + this.loginDate.substring(6,8) + " " + this.loginDate.substring(8,10) + ":" + this.loginDate.substring(10,12);
        }else{
            return this.loginDate;
        }
    }

    public String getLoginIP() {
        return loginIP;
    }

    public String getPayloadContent() {
        return payloadContent;
    }

    public String getPushInfoContent() {
        return pushInfoContent;
    }

    public String getPushMsgDate() {
        return pushMsgDate;
    }

    public String getPushMsgType() {
        return pushMsgType;
    }
    /**
     * 解析操作时间
     * @param timer
     * @return
     */
    public String parseOperateDate(String timer) {
        // Same stamp check as getLoginDate, but keeps the year and appends a trailing space; a
        // string that does not match is returned as is, and a null one throws.
        String pattern = "2[0-9]{3}(0[1-9]|1[0-2])(0[1-9]|[1,2][0-9]|[3][0,1])([0-1][0-9]|[2][0-3])[0-5][0-9]";
        String operateDate = timer;
        if (timer.matches(pattern)) {
            operateDate = timer.substring(0, 4) + "-"
                    + timer.substring(4, 6) + "-"
                    + timer.substring(6, 8) + " "
                    + timer.substring(8, 10) + ":"
                    + timer.substring(10, 12) + " ";
        }
        return operateDate;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoginDate(String loginDate) {
        this.loginDate = loginDate;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPushInfoContent(String pushInfoContent) {
        this.pushInfoContent = pushInfoContent;
    }

    public void setPushMsgDate(String pushMsgDate) {
        this.pushMsgDate = pushMsgDate;
    }

    public void setPushMsgType(String pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    @Override
    public String toString() {
        return "PushInfoBean{" +
                "pushMsgDate='" + pushMsgDate + '\'' +
                ", pushMsgType='" + pushMsgType + '\'' +
                ", loginAccount='" + loginAccount + '\'' +
                ", loginDate='" + loginDate + '\'' +
                ", loginType='" + loginType + '\'' +
                ", loginIP='" + loginIP + '\'' +
                ", pushInfoContent='" + pushInfoContent + '\'' +
                ", extendUrl='" + extendUrl + '\'' +
                ", msgTitle='" + msgTitle + '\'' +
                ", payloadContent='" + payloadContent + '\'' +
                '}';
    }

    public String getLoginType() {
        return loginType;
    }
}
