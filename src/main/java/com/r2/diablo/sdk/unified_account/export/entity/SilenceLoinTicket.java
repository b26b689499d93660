/*
 * A mutable holder for a silent-login ticket answer, with no checks; isSuccess defaults to false
 * and the strings to null, so an unfilled instance reads as a failure with no ticket.
 */
package com.r2.diablo.sdk.unified_account.export.entity;

import androidx.annotation.Keep;

import java.io.Serializable;

/** Answer to a silent-login ticket request: outcome, error code and message, and the encrypted ticket. */
@Keep
public class SilenceLoinTicket implements Serializable {
    private boolean isSuccess;
    private String code;
    private String msg;
    /**
     * Kept exactly as given; nothing here decrypts or checks it.
     */
    private String ticketInfo;

    public boolean isSuccess() {
        return isSuccess;
    }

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

    public String getTicketInfo() {
        return ticketInfo;
    }

    public void setTicketInfo(String ticketInfo) {
        this.ticketInfo = ticketInfo;
    }
}
