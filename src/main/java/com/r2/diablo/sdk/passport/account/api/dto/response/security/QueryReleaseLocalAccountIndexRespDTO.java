/*
 * Carries seven independent strings (alertContent, alertTitle, mobile, alertAffectScope,
 * descTitle, descContent and userConfirmInfo) as a serializable value object with one getter and
 * one setter per field. Every accessor first reads the static $surgeonFlag and asks
 * InstrumentAPI.support whether it handles that method's own string key. If it does, the call is
 * handed to surgeon$dispatch and the field is neither read nor written; otherwise the plain field
 * access runs. No accessor depends on another, so fields may be set in any order, and any field
 * never set reads back as null.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class QueryReleaseLocalAccountIndexRespDTO implements Serializable {

    /**
     * Static, so it is shared by all instances and is not part of the serialized state. Nothing in
     * this class assigns it; whenever InstrumentAPI.support rejects it for a key, the accessors
     * fall through to plain field access.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Fixed stream version for Java serialization; changing it makes instances serialized under
     * the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3491738216744646976L;

    private String alertContent;

    private String alertTitle;

    private String mobile;

    private String alertAffectScope;

    private String descTitle;

    private String descContent;

    private String userConfirmInfo;

    public String getAlertAffectScope() {
        // The static field is copied into a local once, so the support check and the dispatch
        // below use the same reference even if the field is reassigned between them.
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-156838708")) {
            // When support accepts this key, the dispatcher's result is cast to String and
            // returned in place of the field; a result of another type would throw
            // ClassCastException here.
            return (String) iSurgeon.surgeon$dispatch("-156838708", new Object[]{
                    this});
        }
        return alertAffectScope;
    }

    public String getAlertContent() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1681588986")) {
            return (String) iSurgeon.surgeon$dispatch("-1681588986", new Object[]{
                    this});
        }
        return alertContent;
    }

    public String getAlertTitle() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "748006885")) {
            return (String) iSurgeon.surgeon$dispatch("748006885", new Object[]{
                    this});
        }
        return alertTitle;
    }

    public String getDescContent() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1794989685")) {
            return (String) iSurgeon.surgeon$dispatch("1794989685", new Object[]{
                    this});
        }
        return descContent;
    }

    public String getDescTitle() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "403021588")) {
            return (String) iSurgeon.surgeon$dispatch("403021588", new Object[]{
                    this});
        }
        return descTitle;
    }

    public String getMobile() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1274989611")) {
            return (String) iSurgeon.surgeon$dispatch("1274989611", new Object[]{
                    this});
        }
        return mobile;
    }

    public String getUserConfirmInfo() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1832822768")) {
            return (String) iSurgeon.surgeon$dispatch("-1832822768", new Object[]{
                    this});
        }
        return userConfirmInfo;
    }

    public void setAlertAffectScope(String alertAffectScope) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1738827374")) {
            // The arguments travel as an Object[] holding the receiver first and the new value
            // second.
            iSurgeon.surgeon$dispatch("-1738827374", new Object[]{
                    this, alertAffectScope});
        } else {
            // Reached only when dispatch is not taken, so a dispatched setter leaves this field
            // unchanged unless the dispatcher writes it itself.
            this.alertAffectScope = alertAffectScope;
        }
    }

    public void setAlertContent(String alertContent) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-191769960")) {
            iSurgeon.surgeon$dispatch("-191769960", new Object[]{
                    this, alertContent});
        } else {
            this.alertContent = alertContent;
        }
    }

    public void setAlertTitle(String alertTitle) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-396506471")) {
            iSurgeon.surgeon$dispatch("-396506471", new Object[]{
                    this, alertTitle});
        } else {
            this.alertTitle = alertTitle;
        }
    }

    public void setDescContent(String descContent) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1805121441")) {
            iSurgeon.surgeon$dispatch("1805121441", new Object[]{
                    this, descContent});
        } else {
            this.descContent = descContent;
        }
    }

    public void setDescTitle(String descTitle) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1938529762")) {
            iSurgeon.surgeon$dispatch("1938529762", new Object[]{
                    this, descTitle});
        } else {
            this.descTitle = descTitle;
        }
    }

    public void setMobile(String mobile) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-525119725")) {
            iSurgeon.surgeon$dispatch("-525119725", new Object[]{
                    this, mobile});
        } else {
            this.mobile = mobile;
        }
    }

    public void setUserConfirmInfo(String userConfirmInfo) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-701117594")) {
            iSurgeon.surgeon$dispatch("-701117594", new Object[]{
                    this, userConfirmInfo});
        } else {
            // Like every setter here, it stores the reference as given, with no null or empty
            // check.
            this.userConfirmInfo = userConfirmInfo;
        }
    }
}
