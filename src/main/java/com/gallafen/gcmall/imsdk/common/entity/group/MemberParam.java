/*
 * Names a member by app uid, nick and role, and its identity rests on appUid alone. Because equals
 * and hashCode ignore nick and role, two params with the same appUid but different nicks collapse
 * into one entry in a HashSet or map key.
 */
package com.gallafen.gcmall.imsdk.common.entity.group;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Objects;

@Keep
public class MemberParam {
    public String appUid;
    public String nick;
    @JSONField(name = "role")
    public int role;

    public MemberParam() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MemberParam that = (MemberParam) o;
        return Objects.equals(appUid, that.appUid);
    }

    /**
     * role is not set here, so it stays 0 until assigned.
     */
    public MemberParam(String appUid, String nick) {
        this.appUid = appUid;
        this.nick = nick;
    }

    @Override
    public int hashCode() {
        // Hashes only appUid, matching equals. A null appUid hashes consistently and equals only
        // another null.
        return Objects.hash(appUid);
    }

    @Override
    public String toString() {
        return "MemberParam{" +
                "appUid='" + appUid + '\'' +
                ", nick='" + nick + '\'' +
                ", role=" + role +
                '}';
    }
}
