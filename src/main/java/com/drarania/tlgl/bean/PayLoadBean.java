/*
 * Parses a positional push-message string into fields, reading it left to right. It takes a
 * one-char reserver and a one-char kind, then a two-hex-digit length before each variable section
 * (content, extend, cnMaster, message id, title), with a one-char time and notify flag after
 * extend. Every section after extend is optional and is read only while characters remain, so
 * fields that are absent keep their defaults.
 */
package com.drarania.tlgl.bean;

/**
 * 消息内容体
 */
public class PayLoadBean
{
    
    public String reserver; // 保留
    
    public String msgKind; // 消息种类 1，登录消息 2，安全提示消息 3，系统消息 4，游戏公告消息
    
    public int msgContentLength; // 内容长度
    
    public String msgContent;
    
    public int msgExtendLen;
    
    public String msgExtend;
    
    public String msgTime;
    
    /**
     * Stays "Y" when the string ends before the time and flag characters.
     */
    public String notifyFlag = "Y"; //通知位
    
    public int cnMasterLen;
    
    public String cnMaster;
    
    public int messageIdLen;
    
    public long messageId;

    /**
     * Stays empty, not null, when no title section is present.
     */
    public String msgTitle = ""; //消息的标题

    /**
     * Builds and returns a new bean from information without touching this instance. Any failure
     * (null input, a section shorter than its length prefix, non-hex length digits) is printed,
     * and the whole result becomes null rather than a partial bean. Example: "1203abc00TN" gives
     * reserver "1", kind "2", length 0x03 so content "abc", extend length 0, time "T" and flag
     * "N", and parsing stops there because all 11 characters are used.
     */
    public PayLoadBean analyzeInfomation(String information)
    {
        try
        {
            PayLoadBean playloadBean = new PayLoadBean();
            playloadBean.setReserver(information.substring(0, 1));
            playloadBean.setMsgKind(information.substring(1, 2));
            // Two hex digits cap each length at 255; "0A" reads as 10.
            int contentLength = Integer.parseInt(information.substring(2, 4), 16);
            playloadBean.setMsgContentLength(contentLength);
            int start = 4;
            int end = start + contentLength;
            playloadBean.setMsgContent(information.substring(start, end));
            start = end;
            end += 2;
            int extendLen = Integer.parseInt(information.substring(start, end),16); // extend长度
            playloadBean.setMsgExtendLen(extendLen);
            start = end ;
            end = start + extendLen;
            // A zero extend length leaves msgExtend null.
            if(extendLen>0)
            {
                playloadBean.setMsgExtend(information.substring(start, end));
            }
            start = end;
            end = start + 1;
            // Time and flag are single characters read together; if only the time character is
            // left, the flag substring throws and the method returns null.
            if(start < information.length())
            {
                playloadBean.setMsgTime(information.substring(start, end)); // 时间
                start = end;
                end = start +1 ;
                playloadBean.setNotifyFlag(information.substring(start, end));  //通知位
            }
            
            //可能没有的宏ID和消息ID
            start = end ;
            end = start + 2;
            // Each optional block starts at end; when an earlier block was absent, start is
            // already at or past the string's length, so every later block is skipped too.
            if(start<information.length())
            {
                int cnMaterLength = Integer.parseInt(information.substring(start, end),16); // 宏ID长度
                playloadBean.setCnMasterLen(cnMaterLength);
                // With a zero cnMaster length, end stays just after the two prefix digits, so the
                // next block starts right there.
                if(cnMaterLength>0)
                {
                    start = end;
                    end = start + cnMaterLength;
                    playloadBean.setCnMaster(information.substring(start, end));
                }
            }
            
            start = end;
            end = start + 2;
            if(start<information.length())
            {
                // The id digits are parsed as decimal by Long.parseLong, unlike the hex length
                // before them; messageIdLen is set only when that length is above zero.
                int messageIDLength = Integer.parseInt(information.substring(start, end),16); // msgID长度
                if(messageIDLength>0)
                {
                  playloadBean.setMessageIdLen(messageIDLength);
                  start = end;
                  end = start + messageIDLength;
                  playloadBean.setMessageId(Long.parseLong(information.substring(start, end)));
                }
            }
            // msg Title
            start = end;
            end = start + 2;
            // The title text follows its length directly and is taken from end without advancing
            // end, since nothing is parsed after it.
            if(start < information.length())  {
                int msgTitleLength = Integer.parseInt(information.substring(start, end), 16);
                if(msgTitleLength > 0){
                    playloadBean.setMsgTitle(information.substring(end, end+msgTitleLength));
                }
            }
            return playloadBean;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public String getCnMaster()
    {
        return cnMaster;
    }

    public int getCnMasterLen()
    {
        return cnMasterLen;
    }

    public long getMessageId()
    {
        return messageId;
    }

    public int getMessageIdLen()
    {
        return messageIdLen;
    }

    public String getMsgContent()
    {
        return msgContent;
    }

    public int getMsgContentLength()
    {
        return msgContentLength;
    }

    public String getMsgExtend()
    {
        return msgExtend;
    }

    public int getMsgExtendLen()
    {
        return msgExtendLen;
    }

    public String getMsgKind()
    {
        return msgKind;
    }

    public String getMsgTime()
    {
        return msgTime;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getNotifyFlag()
    {
        return notifyFlag;
    }

    public String getReserver()
    {
        return reserver;
    }

    public void setCnMaster(String cnMaster)
    {
        this.cnMaster = cnMaster;
    }

    public void setCnMasterLen(int cnMasterLen)
    {
        this.cnMasterLen = cnMasterLen;
    }

    public void setMessageId(long messageId)
    {
        this.messageId = messageId;
    }

    public void setMessageIdLen(int messageIdLen)
    {
        this.messageIdLen = messageIdLen;
    }

    public void setMsgContent(String msgContent)
    {
        this.msgContent = msgContent;
    }

    public void setMsgContentLength(int msgContentLength)
    {
        this.msgContentLength = msgContentLength;
    }

    public void setMsgExtend(String msgExtend)
    {
        this.msgExtend = msgExtend;
    }

    public void setMsgExtendLen(int msgExtendLen)
    {
        this.msgExtendLen = msgExtendLen;
    }

    public void setMsgKind(String msgKind)
    {
        this.msgKind = msgKind;
    }

    public void setMsgTime(String msgTime)
    {
        this.msgTime = msgTime;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setNotifyFlag(String notifyFlag)
    {
        this.notifyFlag = notifyFlag;
    }

    public void setReserver(String reserver)
    {
        this.reserver = reserver;
    }

    @Override
    public String toString()
    {
        return "PayLoadBean{" + "reserver='" + reserver + '\'' + ", msgKind='" + msgKind + '\'' + ", msgContentLength="
                + msgContentLength + ", msgContent='" + msgContent + '\'' + ", msgExtendLen=" + msgExtendLen
                + ", msgExtend='" + msgExtend + '\'' + ", msgTime='" + msgTime + '\'' + ", notifyFlag='" + notifyFlag
                + '\'' + ", cnMasterLen=" + cnMasterLen + ", cnMaster='" + cnMaster + '\'' + ", messageIdLen="
                + messageIdLen + ", messageId=" + messageId + ", msgTitle='" + msgTitle + '\'' + '}';
    }
}
