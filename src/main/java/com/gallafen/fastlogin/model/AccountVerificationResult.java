/*
 * Holds the outcome of an account verification as a mutable bean: account and channel user IDs, a
 * data payload, an error code and message, a success flag and a verification time. Lombok
 * generates the accessors, and the hand-written ones serve Kotlin callers. @Keep keeps the class
 * from being removed or renamed by code shrinking.
 */
package com.gallafen.fastlogin.model;

import androidx.annotation.Keep;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>账号验证结果</p>
 */
@Keep
@Getter
@Setter
public class AccountVerificationResult {
    private String accountId;
    private String channelUserId;
    private String data;
    private String errorCode;
    private String errorMsg;
    private Boolean result;
    private Long verificationTime;

    // Kotlin callers compile before Lombok runs (javac), so they need the accessors written out.
    public Boolean isResult() {
        // The flag is a boxed Boolean, so this returns null when no result was set, and unboxing
        // it to boolean would then throw.
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Long getVerificationTime() {
        return verificationTime;
    }

    public void setVerificationTime(Long verificationTime) {
        this.verificationTime = verificationTime;
    }
}
