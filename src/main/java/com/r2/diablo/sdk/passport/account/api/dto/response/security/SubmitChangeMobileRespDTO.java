/*
 * Serializable response holding one nextUrl string. Its accessors route through the static
 * ISurgeon hook when InstrumentAPI.support accepts the method's key, and otherwise use the field
 * directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class SubmitChangeMobileRespDTO implements Serializable {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Fixed version id that Java serialization checks. Changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = -2789906002384383527L;

    private String nextUrl;

    public String getNextUrl() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "861610654")) {
            return (String) iSurgeon.surgeon$dispatch("861610654", new Object[]{this});
        }
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-676127080")) {
            iSurgeon.surgeon$dispatch("-676127080", new Object[]{this, nextUrl});
        } else {
            this.nextUrl = nextUrl;
        }
    }
}
