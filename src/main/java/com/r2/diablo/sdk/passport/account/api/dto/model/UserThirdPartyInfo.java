/*
 * Describes one third-party account linked to a user as a serializable bean: its type, id,
 * nickname and avatar, plus binding fields. Every field is a boxed or String value with a plain
 * getter and setter, so any of them may be null and no accessor checks or converts input.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 用户第三方信息
 *
 */
@Keep
public class UserThirdPartyInfo implements Serializable {

    private static final long serialVersionUID = -1L;

    /**
     * 是否可以解绑
     */
    private Boolean canUnbind;

    /**
     * 第三方类型
     */
    private String thirdPartyType;
    /**
     * 第三方用户昵称
     */
    private String thirdPartyNick;
    /**
     * 第三方 ID
     */
    private String thirdPartyId;
    /**
     * 第三方头像
     */
    private String thirdPartyAvatar;
    /**
     * This holds a bare integer code with no range check here, and it is null when unset.
     */
    private Integer bindStatus;
    private Integer bindType;

    public Integer getBindStatus() {
        return bindStatus;
    }

    public Integer getBindType() {
        return bindType;
    }

    /**
     * This may return null, and assigning the result to a primitive boolean throws
     * NullPointerException in that case.
     */
    public Boolean getCanUnbind() {
        return canUnbind;
    }

    public String getThirdPartyAvatar() {
        return thirdPartyAvatar;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public String getThirdPartyNick() {
        return thirdPartyNick;
    }

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public void setBindStatus(Integer bindStatus) {
        this.bindStatus = bindStatus;
    }

    /**
     * The value is stored as given, with no check that the code is valid.
     */
    public void setBindType(Integer bindType) {
        this.bindType = bindType;
    }

    public void setCanUnbind(Boolean canUnbind) {
        this.canUnbind = canUnbind;
    }

    public void setThirdPartyAvatar(String thirdPartyAvatar) {
        this.thirdPartyAvatar = thirdPartyAvatar;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public void setThirdPartyNick(String thirdPartyNick) {
        this.thirdPartyNick = thirdPartyNick;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }
}
