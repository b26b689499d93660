/*
 * Serializable response with a message string and a boxed integer status. Each accessor consults
 * the static ISurgeon hook via InstrumentAPI.support with its own key before falling back to the
 * field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class UpdateUserAvatarRespDTO implements Serializable {
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -6083205177084060232L;

    private String message;

    /**
     * Boxed, so it is null until set. Unboxing it into an int throws NullPointerException, and ==
     * compares references rather than values, so check for null and use equals.
     */
    private Integer status;

    public String getMessage() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1238645754")) {
            return (String) iSurgeon.surgeon$dispatch("-1238645754", new Object[]{this});
        }
        return message;
    }

    public Integer getStatus() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1165434462")) {
            return (Integer) iSurgeon.surgeon$dispatch("1165434462", new Object[]{this});
        }
        return status;
    }

    public void setMessage(String message) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1359566288")) {
            iSurgeon.surgeon$dispatch("-1359566288", new Object[]{this, message});
        } else {
            this.message = message;
        }
    }

    /**
     * If the hook handles this key, the value goes to the hook and the field keeps its old value.
     */
    public void setStatus(Integer status) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "448750892")) {
            iSurgeon.surgeon$dispatch("448750892", new Object[]{this, status});
        } else {
            this.status = status;
        }
    }
}
