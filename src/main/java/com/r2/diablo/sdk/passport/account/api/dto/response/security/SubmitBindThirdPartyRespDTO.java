/*
 * Serializable response holding a single backUrl string. Its getter and setter defer to the static
 * ISurgeon hook whenever InstrumentAPI reports that the hook supports the method's key.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class SubmitBindThirdPartyRespDTO implements Serializable {
    private static transient ISurgeon $surgeonFlag;

    private String backUrl;

    public String getBackUrl() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-321292864")) {
            return (String) iSurgeon.surgeon$dispatch("-321292864", new Object[]{this});
        }
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1308569526")) {
            iSurgeon.surgeon$dispatch("1308569526", new Object[]{this, backUrl});
        } else {
            this.backUrl = backUrl;
        }
    }
}
