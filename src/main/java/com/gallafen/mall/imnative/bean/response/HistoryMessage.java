package com.gallafen.mall.imnative.bean.response;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.imnative.bean.UserInfo;

/**
 * A single message. Every field is a boxed value or a reference, so any of them may be null, and
 * callers must check before unboxing id or createDate.
 */
public class HistoryMessage {
    private static transient ISurgeon $surgeonFlag;
    Long id;            //消息ID
    /**
     * Holds a whole UserInfo object, not an ID value, despite the field name.
     */
    UserInfo senderId;      //发消息的用户
    String talkerNickName;  //发消息的用户昵称
    /**
     * Integer, so no value above 2147483647 can be stored here.
     */
    Integer createDate;    //创建日期
    String messageType;     //消息类型
    String content;         //消息正文


    /**
     * Getter method for property <tt>content</tt>.
     *
     */
    public String getContent() {
        // Every accessor in this class follows the same rule. If $surgeonFlag supports the
        // method's key, the dispatched result replaces the field read. A setter then returns
        // without assigning, so the field keeps its old value.
        if (InstrumentAPI.support($surgeonFlag, "725165047")) {
            return (String) $surgeonFlag.surgeon$dispatch("725165047", new Object[]{this});
        }
        return content;
    }

    /**
     * Getter method for property <tt>createDate</tt>.
     *
     */
    public Integer getCreateDate() {
        if (InstrumentAPI.support($surgeonFlag, "237077893")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("237077893", new Object[]{this});
        }
        return createDate;
    }

    /**
     * Getter method for property <tt>id</tt>.
     *
     */
    public Long getId() {
        if (InstrumentAPI.support($surgeonFlag, "-933318520")) {
            return (Long) $surgeonFlag.surgeon$dispatch("-933318520", new Object[]{this});
        }
        return id;
    }

    /**
     * Getter method for property <tt>messageType</tt>.
     *
     */
    public String getMessageType() {
        if (InstrumentAPI.support($surgeonFlag, "-232226337")) {
            return (String) $surgeonFlag.surgeon$dispatch("-232226337", new Object[]{this});
        }
        return messageType;
    }

    /**
     * Getter method for property <tt>senderId</tt>.
     *
     */
    public UserInfo getSenderId() {
        // The dispatched result must be a UserInfo, or the cast throws ClassCastException.
        if (InstrumentAPI.support($surgeonFlag, "741057673")) {
            return (UserInfo) $surgeonFlag.surgeon$dispatch("741057673", new Object[]{this});
        }
        return senderId;
    }

    /**
     * Getter method for property <tt>talkerNickName</tt>.
     *
     */
    public String getTalkerNickName() {
        if (InstrumentAPI.support($surgeonFlag, "100811455")) {
            return (String) $surgeonFlag.surgeon$dispatch("100811455", new Object[]{this});
        }
        return talkerNickName;
    }

    /**
     * Setter method for property <tt>content</tt>.
     *
     * @param content  value to be assigned to property content
     */
    public void setContent(String content) {
        if (InstrumentAPI.support($surgeonFlag, "-610973601")) {
            $surgeonFlag.surgeon$dispatch("-610973601", new Object[]{this, content});
            return;
        }
        this.content = content;
    }

    /**
     * Setter method for property <tt>createDate</tt>.
     *
     * @param createDate  value to be assigned to property createDate
     */
    public void setCreateDate(Integer createDate) {
        if (InstrumentAPI.support($surgeonFlag, "1050770661")) {
            $surgeonFlag.surgeon$dispatch("1050770661", new Object[]{this, createDate});
            return;
        }
        this.createDate = createDate;
    }

    /**
     * Setter method for property <tt>id</tt>.
     *
     * @param id  value to be assigned to property id
     */
    public void setId(Long id) {
        if (InstrumentAPI.support($surgeonFlag, "89203104")) {
            $surgeonFlag.surgeon$dispatch("89203104", new Object[]{this, id});
            return;
        }
        this.id = id;
    }

    /**
     * Setter method for property <tt>messageType</tt>.
     *
     * @param messageType  value to be assigned to property messageType
     */
    public void setMessageType(String messageType) {
        if (InstrumentAPI.support($surgeonFlag, "-909033097")) {
            $surgeonFlag.surgeon$dispatch("-909033097", new Object[]{this, messageType});
            return;
        }
        this.messageType = messageType;
    }

    /**
     * Setter method for property <tt>senderId</tt>.
     *
     * @param senderId  value to be assigned to property senderId
     */
    public void setSenderId(UserInfo senderId) {
        if (InstrumentAPI.support($surgeonFlag, "183210933")) {
            $surgeonFlag.surgeon$dispatch("183210933", new Object[]{this, senderId});
            return;
        }
        this.senderId = senderId;
    }

    /**
     * Setter method for property <tt>talkerNickName</tt>.
     *
     * @param talkerNickName  value to be assigned to property talkerNickName
     */
    public void setTalkerNickName(String talkerNickName) {
        if (InstrumentAPI.support($surgeonFlag, "-286918913")) {
            $surgeonFlag.surgeon$dispatch("-286918913", new Object[]{this, talkerNickName});
            return;
        }
        this.talkerNickName = talkerNickName;
    }

    @Override
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "588291552")) {
            return (String) $surgeonFlag.surgeon$dispatch("588291552", new Object[]{this});
        }
        // Null fields print as "null" through string concatenation. senderId is printed through
        // UserInfo.toString.
        return "Message id:" + this.id + " userInfo:" + this.senderId + " talkerNickName:"
            + this.talkerNickName + " createDate:" + this.createDate + " messageType:" + this.messageType
            + " content:" + this.content;
    }
}
