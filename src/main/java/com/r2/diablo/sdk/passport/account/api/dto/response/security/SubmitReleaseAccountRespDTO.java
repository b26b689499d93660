/*
 * Serializable response with three string fields: releaseResult, releaseResultContent and
 * releaseResultTile. Each getter and setter first checks the static ISurgeon hook with its own
 * string key via InstrumentAPI.support. When the key is supported, the call goes to
 * surgeon$dispatch with this object and, for setters, the new value; otherwise the field is read
 * or written directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class SubmitReleaseAccountRespDTO implements Serializable {
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -3491738216744646976L;

    private String releaseResult;

    private String releaseResultContent;

    private String releaseResultTile;

    /**
     * On the hooked path the String cast throws ClassCastException if the hook returns another
     * type. On the direct path the field is returned as is, which is null until set.
     */
    public String getReleaseResult() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1000483826")) {
            return (String) iSurgeon.surgeon$dispatch("1000483826", new Object[]{this});
        }
        return releaseResult;
    }

    public String getReleaseResultContent() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "230142877")) {
            return (String) iSurgeon.surgeon$dispatch("230142877", new Object[]{this});
        }
        return releaseResultContent;
    }

    public String getReleaseResultTile() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1648956480")) {
            return (String) iSurgeon.surgeon$dispatch("1648956480", new Object[]{this});
        }
        return releaseResultTile;
    }

    /**
     * When the hook takes the call, this method assigns nothing, so the stored value changes only
     * if the hook itself changes it.
     */
    public void setReleaseResult(String releaseResult) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-918436156")) {
            iSurgeon.surgeon$dispatch("-918436156", new Object[]{this, releaseResult});
        } else {
            this.releaseResult = releaseResult;
        }
    }

    public void setReleaseResultContent(String releaseResultContent) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1897151201")) {
            iSurgeon.surgeon$dispatch("1897151201", new Object[]{this, releaseResultContent});
        } else {
            this.releaseResultContent = releaseResultContent;
        }
    }

    public void setReleaseResultTile(String releaseResultTile) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "589038134")) {
            iSurgeon.surgeon$dispatch("589038134", new Object[]{this, releaseResultTile});
        } else {
            this.releaseResultTile = releaseResultTile;
        }
    }
}
