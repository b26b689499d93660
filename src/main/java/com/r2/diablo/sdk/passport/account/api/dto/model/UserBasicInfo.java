/*
 * Holds a user's basic account fields as a plain serializable bean, with no validation or derived
 * values. Each field is read and written only through its own getter and setter, and @Keep stops
 * code shrinking from removing the class or its members.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 用户基础信息
 *
 */
@Keep
public class UserBasicInfo implements Serializable {

    /**
     * Java serialization compares this value when it reads an instance back, so changing it makes
     * previously serialized objects fail to load.
     */
    private static final long serialVersionUID = -1L;

    private String passportId;
    private String nickName;
    private String avatar;
    private String localId;
    private String mobile;
    /**
     * This is a primitive long, so an unset value reads as 0 rather than null, unlike the String
     * fields.
     */
    private long ucid;
    private String bizId;

    public String getAvatar() {
        return avatar;
    }

    public String getBizId() {
        return bizId;
    }

    public String getLocalId() {
        return localId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassportId() {
        return passportId;
    }

    public long getUcid() {
        return ucid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public void setUcid(long ucid) {
        this.ucid = ucid;
    }

}
