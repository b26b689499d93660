/*
 * Carries nickname, avatar, mobile and areaCode strings plus a long registerTime as a serializable
 * value object, each behind a getter and a setter. Every accessor checks InstrumentAPI.support for
 * its own string key against the static $surgeonFlag and, when the key is accepted, hands the call
 * to surgeon$dispatch instead of touching the field. registerTime is the only primitive field, so
 * it reads as 0 rather than null when never set, and its accessors box and unbox the value around
 * the dispatcher.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class QueryUserBasicInfoRespDTO implements Serializable {

    /**
     * Separate from the same-named field in the other DTOs; each class checks only its own.
     */
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 4610295448424787891L;

    private String nickname;

    private String avatar;

    private String mobile;

    private String areaCode;

    /**
     * Primitive long, so an unset value reads back as 0; nothing in this class fixes its unit or
     * epoch.
     */
    private long registerTime;

    public String getAreaCode() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1673992883")) {
            return (String) iSurgeon.surgeon$dispatch("-1673992883", new Object[]{
                    this});
        }
        return areaCode;
    }

    public String getAvatar() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-257186036")) {
            return (String) iSurgeon.surgeon$dispatch("-257186036", new Object[]{
                    this});
        }
        return avatar;
    }

    public String getMobile() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1499723733")) {
            return (String) iSurgeon.surgeon$dispatch("1499723733", new Object[]{
                    this});
        }
        return mobile;
    }

    public String getNickname() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-110282847")) {
            return (String) iSurgeon.surgeon$dispatch("-110282847", new Object[]{
                    this});
        }
        return nickname;
    }

    public long getRegisterTime() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1020793871")) {
            // The dispatcher returns an Object, so the result is cast to Long and unboxed; a null
            // return would throw NullPointerException and a non-Long return would throw
            // ClassCastException.
            return ((Long) iSurgeon.surgeon$dispatch("-1020793871", new Object[]{
                    this})).longValue();
        }
        return registerTime;
    }

    public void setAreaCode(String areaCode) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-236499663")) {
            iSurgeon.surgeon$dispatch("-236499663", new Object[]{
                    this, areaCode});
        } else {
            this.areaCode = areaCode;
        }
    }

    public void setAvatar(String avatar) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-777924526")) {
            iSurgeon.surgeon$dispatch("-777924526", new Object[]{
                    this, avatar});
        } else {
            this.avatar = avatar;
        }
    }

    public void setMobile(String mobile) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2146670761")) {
            iSurgeon.surgeon$dispatch("2146670761", new Object[]{
                    this, mobile});
        } else {
            this.mobile = mobile;
        }
    }

    public void setNickname(String nickname) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "993871197")) {
            iSurgeon.surgeon$dispatch("993871197", new Object[]{
                    this, nickname});
        } else {
            this.nickname = nickname;
        }
    }

    public void setRegisterTime(long registerTime) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1171431283")) {
            iSurgeon.surgeon$dispatch("1171431283", new Object[]{
                    this, Long.valueOf(registerTime)});
        } else {
            this.registerTime = registerTime;
        }
    }
}
