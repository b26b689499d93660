/*
 * Carries a list of MemberMenuItem, two Integer fields named hasPassword and hasRealName, and a
 * mobile string as a serializable value object. Each getter and setter first asks
 * InstrumentAPI.support about its own key for the static $surgeonFlag. When the key is accepted,
 * the call returns or forwards through surgeon$dispatch instead of using the field. The two
 * Integer fields are boxed, so an unset value is null, and unboxing it in a caller throws
 * NullPointerException.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.model.MemberMenuItem;

import java.io.Serializable;
import java.util.List;

@Keep
public class SecurityMenuInfoRespDTO implements Serializable {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 3618145369724180422L;

    /**
     * Java serialization of this object succeeds only if the list and every MemberMenuItem in it
     * are themselves serializable.
     */
    private List<MemberMenuItem> memberMenuItem;

    /**
     * Boxed, so null stays distinct from every number; this class attaches no meaning to
     * particular values.
     */
    private Integer hasPassword;

    private Integer hasRealName;

    private String mobile;

    public Integer getHasPassword() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1258924883")) {
            return (Integer) iSurgeon.surgeon$dispatch("1258924883", new Object[]{
                    this});
        }
        return hasPassword;
    }

    public Integer getHasRealName() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1812247909")) {
            return (Integer) iSurgeon.surgeon$dispatch("1812247909", new Object[]{
                    this});
        }
        return hasRealName;
    }

    public List<MemberMenuItem> getMemberMenuItem() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1813936426")) {
            // The cast from the dispatcher's Object to the raw List is unchecked, so a list
            // holding other element types fails only later, when an element is read as
            // MemberMenuItem.
            return (List) iSurgeon.surgeon$dispatch("1813936426", new Object[]{
                    this});
        }
        return memberMenuItem;
    }

    public String getMobile() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1097387367")) {
            return (String) iSurgeon.surgeon$dispatch("-1097387367", new Object[]{
                    this});
        }
        return mobile;
    }

    public void setHasPassword(Integer hasPassword) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1066121279")) {
            iSurgeon.surgeon$dispatch("1066121279", new Object[]{
                    this, hasPassword});
        } else {
            this.hasPassword = hasPassword;
        }
    }

    public void setHasRealName(Integer hasRealName) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1039265901")) {
            iSurgeon.surgeon$dispatch("1039265901", new Object[]{
                    this, hasRealName});
        } else {
            this.hasRealName = hasRealName;
        }
    }

    public void setMemberMenuItem(List<MemberMenuItem> memberMenuItem) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1700882146")) {
            iSurgeon.surgeon$dispatch("1700882146", new Object[]{
                    this, memberMenuItem});
        } else {
            // Keeps the caller's list itself, not a copy, so later changes to that list show up
            // through the getter.
            this.memberMenuItem = memberMenuItem;
        }
    }

    public void setMobile(String mobile) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1054362011")) {
            iSurgeon.surgeon$dispatch("-1054362011", new Object[]{
                    this, mobile});
        } else {
            this.mobile = mobile;
        }
    }
}
