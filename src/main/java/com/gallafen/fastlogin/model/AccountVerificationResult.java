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
    /**
     * Boxed Boolean, so callers must handle null as well as true and false.
     */
    private Boolean result;
    private Long verificationTime;
}
