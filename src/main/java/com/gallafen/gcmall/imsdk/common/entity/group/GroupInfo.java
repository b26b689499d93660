/*
 * Plain, mutable holder for a group's details: id, title, icon, owner, type, member count, an
 * extension map, modification time, status, the silence-all flag, category, join type and
 * private-chat setting. Callers read and write the public fields directly, and toString prints
 * every field for logging.
 */
package com.gallafen.gcmall.imsdk.common.entity.group;

import androidx.annotation.Keep;

import java.util.HashMap;

/**
 * @description 群信息
 */
@Keep
public class GroupInfo {
    public String id;
    public String title;
    /**
     * Starts as "" rather than null, so code that reads the icon of a group whose icon was never
     * set gets an empty string.
     */
    public String groupIcon = "";
    public String ownerUid;
    public String type;
    public int memberCount;
    public HashMap<String, String> extension;
    public long modifyTime;
    public int status;
    public boolean silenceAll;
    /**
     * Defaults to the string "1" until the caller assigns a value.
     */
    public String category = "1";
    public int joinType;
    public int privateChat;

    @Override
    public String toString() {
        return "GroupInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", groupIcon='" + groupIcon + '\'' +
                ", ownerUid='" + ownerUid + '\'' +
                ", type=" + type +
                ", memberCount=" + memberCount +
                ", extension=" + extension +
                ", modifyTime=" + modifyTime +
                ", status=" + status +
                ", silenceAll=" + silenceAll +
                ", category=" + category +
                ", joinType=" + joinType +
                ", privateChat=" + privateChat +
                '}';
    }
}
