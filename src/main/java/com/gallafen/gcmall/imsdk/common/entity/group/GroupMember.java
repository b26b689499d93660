/*
 * Plain, mutable holder for one member of a group: group and member ids, alias, role, timestamps,
 * a free-time string and an extensions map, with a toString that prints them all.
 */
package com.gallafen.gcmall.imsdk.common.entity.group;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.Map;

/**
 * @description 群成员信息
 */
@Keep
public class GroupMember {
    public String groupId;
    public String memberId;
    public String alias;
    public String role;
    public long updateDt;
    public String freeTime;
    public Map<String, String> extensions;
    public long createTime;

    /**
     * Every field is printed, and null fields appear as the text null.
     */
    @NonNull
    @Override
    public String toString() {
        return "GroupMember{" +
                "groupId='" + groupId + '\'' +
                ", memberId='" + memberId + '\'' +
                ", alias='" + alias + '\'' +
                ", role='" + role + '\'' +
                ", updateDt=" + updateDt +
                ", freeTime='" + freeTime + '\'' +
                ", extensions=" + extensions +
                ", createTime=" + createTime +
                '}';
    }
}
