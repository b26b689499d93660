/*
 * Carries three strings (userId, userType and dialogId) through plain getters and setters. Each
 * accessor passes its id string with $surgeonFlag to InstrumentAPI.support and, when that returns
 * true, returns or discards whatever surgeon$dispatch yields instead of using the field. No
 * constructor is declared, so the default one leaves all three fields null, and the setters fill
 * them in any order.
 */
package com.gallafen.mall.imnative.bean.request;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class Authorise {
    private static transient ISurgeon $surgeonFlag;
    String userId;
    String userType;
    /**
     * No accessor checks that dialogId is set together with the user fields, so an instance can
     * hold any mix of null and non-null values.
     */
    String dialogId;


    public String getDialogId() {
        if (InstrumentAPI.support($surgeonFlag, "1803598090")) {
            return (String) $surgeonFlag.surgeon$dispatch("1803598090", new Object[]{this});
        }
        return dialogId;
    }

    public String getUserId() {
        if (InstrumentAPI.support($surgeonFlag, "-417861043")) {
            return (String) $surgeonFlag.surgeon$dispatch("-417861043", new Object[]{this});
        }
        return userId;
    }

    public String getUserType() {
        if (InstrumentAPI.support($surgeonFlag, "-178319060")) {
            return (String) $surgeonFlag.surgeon$dispatch("-178319060", new Object[]{this});
        }
        return userType;
    }

    public void setDialogId(String dialogId) {
        if (InstrumentAPI.support($surgeonFlag, "194638100")) {
            $surgeonFlag.surgeon$dispatch("194638100", new Object[]{this, dialogId});
            return;
        }
        // Overwrites any earlier value without comparing it.
        this.dialogId = dialogId;
    }

    public void setUserId(String userId) {
        if (InstrumentAPI.support($surgeonFlag, "-1463882447")) {
            $surgeonFlag.surgeon$dispatch("-1463882447", new Object[]{this, userId});
            return;
        }
        this.userId = userId;
    }

    public void setUserType(String userType) {
        if (InstrumentAPI.support($surgeonFlag, "-1115251406")) {
            $surgeonFlag.surgeon$dispatch("-1115251406", new Object[]{this, userType});
            return;
        }
        this.userType = userType;
    }
}
