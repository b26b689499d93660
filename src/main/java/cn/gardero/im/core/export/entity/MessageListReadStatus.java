/*
 * Holds, for one message ID, the user IDs that have read it and those that have not, as plain
 * get/set fields.
 */
package cn.gardero.im.core.export.entity;

import java.util.ArrayList;

/**
 * 按照各人次列表的各人次已读未读情况
 */
public class MessageListReadStatus {
    private String appCid;
    /**
     * 消息ID
     */
    private String mid;

    /**
     * 已读UID列表
     */
    private ArrayList<String> readUids;
    /**
     * 未读UID列表
     */
    private ArrayList<String> unreadUids;

    /**
     * Leaves every field null until it is set. The list setters keep the passed list object
     * itself, so later changes to that list show through the getters.
     */
    public MessageListReadStatus() {
    }

    public String getAppCid() {
        return appCid;
    }

    public String getMid() {
        return mid;
    }

    public ArrayList<String> getReadUids() {
        return readUids;
    }

    public ArrayList<String> getUnreadUids() {
        return unreadUids;
    }

    public void setAppCid(String appCid) {
        this.appCid = appCid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setReadUids(ArrayList<String> readUids) {
        this.readUids = readUids;
    }

    public void setUnreadUids(ArrayList<String> unreadUids) {
        this.unreadUids = unreadUids;
    }
}
