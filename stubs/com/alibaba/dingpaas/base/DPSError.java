// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

import java.io.Serializable;

/** An error reported by the engine: a numeric code, a reason for users and a message for developers. */
public final class DPSError implements Serializable {
    public int code;
    public String reason;
    public String developerMessage;

    public DPSError(int code, String reason, String developerMessage) {
        this.code = code;
        this.reason = reason;
        this.developerMessage = developerMessage;
    }

    public int getCode() { return code; }

    public String getReason() { return reason; }

    public String getDeveloperMessage() { return developerMessage; }

    @Override
    public String toString() {
        return "DPSError{code=" + code + ", reason=" + reason + ", developerMessage=" + developerMessage + "}";
    }
}
