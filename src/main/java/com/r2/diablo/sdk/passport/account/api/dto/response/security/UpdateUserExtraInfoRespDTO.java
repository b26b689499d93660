/*
 * Serializable response with one boxed Boolean result. It is read and written through accessors
 * that hand the call to the static ISurgeon hook when InstrumentAPI.support accepts the key.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class UpdateUserExtraInfoRespDTO implements Serializable {
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 4555367837087534737L;

    /**
     * Has three states: TRUE, FALSE, or null until set. Using getResult() directly in an if
     * unboxes it and throws NullPointerException when it is null.
     */
    private Boolean result;

    public Boolean getResult() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "265254430")) {
            return (Boolean) iSurgeon.surgeon$dispatch("265254430", new Object[]{this});
        }
        return result;
    }

    public void setResult(Boolean result) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1952489000")) {
            iSurgeon.surgeon$dispatch("-1952489000", new Object[]{this, result});
        } else {
            this.result = result;
        }
    }
}
