/*
 * A mutable holder for a silent-login check's answer with no logic; unset strings stay null and
 * isSuccess false, so a never-filled instance reads as a failure.
 */
package com.r2.diablo.sdk.unified_account.export.entity;

import androidx.annotation.Keep;

import java.io.Serializable;

/** Answer to a silent-login check: outcome, error code and message, and the phone number it is for. */
@Keep
public class SilenceLoginInfo implements Serializable {
    private boolean isSuccess;
    private String code;
    private String msg;
    private String phoneNumber;

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Paired with isSuccess(), this gives bean tools a property named success, not isSuccess.
     */
    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
