/*
 * Holds a user id and a user type as strings, with getters, setters and a toString. Each of these
 * first offers the call to surgeon$dispatch through InstrumentAPI.support and falls back to the
 * fields only when that check is false.
 */
package com.gallafen.mall.imnative.bean;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class UserInfo {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Both fields start null and are never checked, so any string, null included, is accepted.
     */
    String userId;
    String userType;


    public String getUserId() {
        if (InstrumentAPI.support($surgeonFlag, "1245055957")) {
            return (String) $surgeonFlag.surgeon$dispatch("1245055957", new Object[]{this});
        }
        return userId;
    }

    public String getUserType() {
        if (InstrumentAPI.support($surgeonFlag, "157083828")) {
            return (String) $surgeonFlag.surgeon$dispatch("157083828", new Object[]{this});
        }
        return userType;
    }

    public void setUserId(String userId) {
        if (InstrumentAPI.support($surgeonFlag, "-1453062999")) {
            $surgeonFlag.surgeon$dispatch("-1453062999", new Object[]{this, userId});
            return;
        }
        this.userId = userId;
    }

    public void setUserType(String userType) {
        if (InstrumentAPI.support($surgeonFlag, "692303530")) {
            $surgeonFlag.surgeon$dispatch("692303530", new Object[]{this, userType});
            return;
        }
        this.userType = userType;
    }

    @Override
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "-788773463")) {
            return (String) $surgeonFlag.surgeon$dispatch("-788773463", new Object[]{this});
        }
        // Null fields print as "null"; for userId "42" and userType "buyer" the result is "
        // userId:42 userType:buyer ", with a space at each end.
        return " userId:" + userId + " userType:" + userType + " ";
    }
}
