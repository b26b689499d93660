/*
 * Serializable response pairing a message string with a boxed integer status. Every getter and
 * setter asks InstrumentAPI whether the static ISurgeon hook supports its key, forwards to
 * surgeon$dispatch if so, and otherwise touches the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class UpdateUserNicknameRespDTO implements Serializable {
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -2270623729723083384L;

    private String message;

    /**
     * Boxed Integer that stays null until set. Unboxing a null value into an int throws
     * NullPointerException, so callers must check it first.
     */
    private Integer status;

    public String getMessage() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1187160721")) {
            return (String) iSurgeon.surgeon$dispatch("1187160721", new Object[]{this});
        }
        return message;
    }

    public Integer getStatus() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-703726359")) {
            return (Integer) iSurgeon.surgeon$dispatch("-703726359", new Object[]{this});
        }
        return status;
    }

    /**
     * Assigns the field only when the hook does not handle this key. Otherwise the message is
     * passed to the hook with this object and stored here only if the hook does so.
     */
    public void setMessage(String message) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "825990405")) {
            iSurgeon.surgeon$dispatch("825990405", new Object[]{this, message});
        } else {
            this.message = message;
        }
    }

    public void setStatus(Integer status) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1660659711")) {
            iSurgeon.surgeon$dispatch("-1660659711", new Object[]{this, status});
        } else {
            this.status = status;
        }
    }
}
