/*
 * Holds one contact's profile on top of the jid, name and head image kept by JidBase, and adds
 * relation, grouping, role, game and presence data, mostly through plain setters. grouping() turns
 * the relation string into a display group and sort order, so relation and groupOrder must be set
 * before it runs. getMemoryUserBean() builds a fresh, smaller MemoryUserBean and prefers a locally
 * stored remark over the nickname. The class is Serializable and Cloneable, and clone() copies
 * fields through the superclass.
 */
package com.drarania.tlgl.bean;

import com.drarania.tlgl.GlSecurity_Application;

import java.io.Serializable;

import unnamed.ContactUtils;
import unnamed.StringUtils;

public class XmppUserBean extends JidBase implements Serializable, Cloneable {
    /**
     * Fixed at 1, so editing fields does not change the serialized version id on its own.
     */
    public static final long serialVersionUID = 1L;

    public String phoneChange;
    //生日
    public String birthday = "";

    /**
     * birthday, sex, description and memBanned start as empty strings, while the other string
     * fields here start null.
     */
    public String sex = "";
    //人脉关系
    public String relation;
    //人脉关系ID
    public int relationId;
    /**
     * Display group label; grouping() overwrites it for relation codes 2 to 10 but leaves it
     * unchanged for code 1.
     */
    public String group;
    /**
     * Sort position that grouping() rewrites; for code 1 it is also read as input.
     */
    public int groupOrder;
    public String pinyin;
    public String pinyinHeader;
    public boolean isOnLine;
    public String zoneWorldName;
    public String zoneWorldId;

    public int friendVerifyFlag;

    //是不是其他终端的在线状态
    public boolean isOther;

    //自己手动备注增加的字段
    public String description = "";
    public String memBanned = "";

    //主体认证
    public int auth = 0;
    public String ipLocation;

    //行为分析数据
    public int behaviorFlag;


    //职业信息
    public String myRoleId;
    public String fRoleId;
    public String myRoleName;
    public String fRoleName;

    //历史记录的表名
    public String nowUserId;
    //加好友时对方的JID
    public String jidFrom;

    //游戏关系数据
    public int gameFlag;
    public int gameId;


    public String auchorName;
    public long auchorTime;

    /**
     * The only constructor, so every instance needs a jid, which is passed on to JidBase.
     */
    public XmppUserBean(String jid) {
        super(jid);
    }

    /**
     * Delegates to super.clone(); implementing Cloneable lets Object.clone copy the fields instead
     * of throwing, and the copy shares the same object references, such as the strings.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Maps relation through StringUtils.relationCode and sets group and groupOrder from the
     * result. Codes 2 to 10 set a fixed Chinese label and order: code 3 gives order 1, for
     * example, and codes 4 and 8 both give order 4. Code 1 keeps group and shifts groupOrder. Any
     * other code changes nothing.
     */
    public void grouping() {
        //圈子分组信息
        switch (StringUtils.relationCode(relation)) {
            case 1:
                // Reads groupOrder before writing it: 1, 2 and 3 become 5, 6 and 7, and anything
                // else becomes 8. The result is not idempotent, because a second call sees 5 and
                // turns it into 8.
                switch (groupOrder) {
                    case 1:
                        groupOrder = 5;
                        break;
                    case 2:
                        groupOrder = 6;
                        break;
                    case 3:
                        groupOrder = 7;
                        break;
                    default:
                        groupOrder = 8;
                        break;
                }
                break;
            case 2:
                group = "我的结拜";
                groupOrder = 2;
                break;
            case 3:
                group = "我的婚姻";
                groupOrder = 1;
                break;
            case 4:
                group = "黑名单";
                groupOrder = 4;
                break;
            case 5:
                group = "临时好友";
                groupOrder = 9;
                break;
            case 6:
                group = "陌生人";
                groupOrder = 10;
                break;
            case 7:
                group = "我的师门";
                groupOrder = 3;
                break;
            case 8:
                group = "我的徒弟";
                groupOrder = 4;
                break;
            case 9:
                group = "我的仇人";
                groupOrder = 11;
                break;
            case 10:
                group = "我的仇敌";
                groupOrder = 12;
                break;
        }
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getFriendVerifyFlag() {
        return friendVerifyFlag;
    }

    public void setFriendVerifyFlag(int friendVerifyFlag) {
        this.friendVerifyFlag = friendVerifyFlag;
    }

    public String getZoneWorldName() {
        return zoneWorldName;
    }

    public void setZoneWorldName(String zoneWorldName) {
        this.zoneWorldName = zoneWorldName;
    }

    public String getZoneWorldId() {
        return zoneWorldId;
    }

    public void setZoneWorldId(String zoneWorldId) {
        this.zoneWorldId = zoneWorldId;
    }

    public String getMemBanned() {
        return memBanned;
    }

    public void setMemBanned(String memBanned) {
        this.memBanned = memBanned;
    }

    public String getPhoneChange() {
        return phoneChange;
    }

    public void setPhoneChange(String phoneChange) {
        this.phoneChange = phoneChange;
    }

    public boolean isOther() {
        return isOther;
    }

    public void setOther(boolean other) {
        isOther = other;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getRelationId() {
        return relationId;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(int groupOrder) {
        this.groupOrder = groupOrder;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyinHeader() {
        return pinyinHeader;
    }

    public void setPinyinHeader(String pinyinHeader) {
        this.pinyinHeader = pinyinHeader;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The nickname shares storage with the inherited jidName.
     */
    public String getNickName() {
        return jidName;
    }

    public void setNickName(String nickName) {
        this.jidName = nickName;
    }

    /**
     * Reads and writes the int auth declared in this class, which hides the inherited auth field
     * that XmppPublicAccountBean reads; JidBase code that uses its own field does not see these
     * values.
     */
    @Override
    public int getAuth() {
        return auth;
    }

    @Override
    public void setAuth(int auth) {
        this.auth = auth;
    }

    @Override
    public MemoryUserBean getMemoryUserBean() {
        // Builds a new object on each call, so later changes to it do not flow back into this
        // bean.
        MemoryUserBean memoryUserBean = new MemoryUserBean(getJid());
        //取出备注名
        String remarkName = ContactUtils.getRemark(getJid(), GlSecurity_Application.getAppInstance());
        if (StringUtils.isNotEmpty(remarkName)) {
            memoryUserBean.setNickName(remarkName);
        } else {
            memoryUserBean.setNickName(jidName);
        }
        // Copies the auth declared in this class, not the inherited one.
        memoryUserBean.setAuth(auth);
        memoryUserBean.setHeadImg(jidHead);
        return memoryUserBean;
    }

    /**
     * Alias for the inherited jidHead.
     */
    public String getUserHead() {
        return jidHead;
    }

    public void setUserHead(String userHead) {
        this.jidHead = userHead;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setOnLine(boolean onLine) {
        isOnLine = onLine;
    }

    public String getNowUserId() {
        return nowUserId;
    }

    public void setNowUserId(String nowUserId) {
        this.nowUserId = nowUserId;
    }


    public int getBehaviorFlag() {
        return behaviorFlag;
    }

    public void setBehaviorFlag(int behaviorFlag) {
        this.behaviorFlag = behaviorFlag;
    }

    public String getIpLocation() {
        return ipLocation;
    }

    public void setIpLocation(String ipLocation) {
        this.ipLocation = ipLocation;
    }


    public String getMyRoleId() {
        return myRoleId;
    }

    public void setMyRoleId(String myRoleId) {
        this.myRoleId = myRoleId;
    }

    public String getfRoleId() {
        return fRoleId;
    }

    public void setfRoleId(String fRoleId) {
        this.fRoleId = fRoleId;
    }

    public String getMyRoleName() {
        return myRoleName;
    }

    public void setMyRoleName(String myRoleName) {
        this.myRoleName = myRoleName;
    }

    public String getfRoleName() {
        return fRoleName;
    }

    public void setfRoleName(String fRoleName) {
        this.fRoleName = fRoleName;
    }

    /**
     * Drops the first four characters of the jid, so "abcd1234" gives "1234". A jid of exactly
     * four characters gives an empty string, and a shorter one makes substring throw.
     */
    public String getNumberId() {
        return getJid().substring(4);
    }

    public String getJidFrom() {
        return jidFrom;
    }

    public void setJidFrom(String jidFrom) {
        this.jidFrom = jidFrom;
    }


    public int getGameFlag() {
        return gameFlag;
    }

    public void setGameFlag(int gameFlag) {
        this.gameFlag = gameFlag;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getAuchorName() {
        return auchorName;
    }

    public void setAuchorName(String auchorName) {
        this.auchorName = auchorName;
    }

    public long getAuchorTime() {
        return auchorTime;
    }

    public void setAuchorTime(long auchorTime) {
        this.auchorTime = auchorTime;
    }
}
