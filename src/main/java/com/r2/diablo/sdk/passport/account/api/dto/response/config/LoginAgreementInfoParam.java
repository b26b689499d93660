/*
 * Holds one login agreement entry as three strings, showName, key and url, and is the element type
 * of AppInitConfigRespDTO's agreement list. Each getter and setter first asks
 * InstrumentAPI.support whether the static $surgeonFlag handler takes its fixed key. If so, the
 * call goes to surgeon$dispatch and the field is neither read nor written.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.config;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class LoginAgreementInfoParam implements Serializable {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Fixed so that serialized entries stay readable when fields are added compatibly.
     */
    private static final long serialVersionUID = -3111061720753667902L;

    private String showName;
    private String key;
    private String url;

    public String getKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37663484")) {
            return (String) surgeon.surgeon$dispatch("37663484", new Object[]{this});
        }
        // No default is assigned, so each field reads null until its setter runs.
        return key;
    }

    public String getShowName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1503226849")) {
            return (String) surgeon.surgeon$dispatch("1503226849", new Object[]{this});
        }
        return showName;
    }

    public String getUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "422883852")) {
            return (String) surgeon.surgeon$dispatch("422883852", new Object[]{this});
        }
        return url;
    }

    public void setKey(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1708851206")) {
            surgeon.surgeon$dispatch("-1708851206", new Object[]{this, key});
            // The early return keeps a dispatched call from also storing the key.
            return;
        }
        this.key = key;
    }

    public void setShowName(String showName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-526935779")) {
            surgeon.surgeon$dispatch("-526935779", new Object[]{this, showName});
            return;
        }
        this.showName = showName;
    }

    public void setUrl(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1643045610")) {
            surgeon.surgeon$dispatch("1643045610", new Object[]{this, url});
            return;
        }
        this.url = url;
    }
}
