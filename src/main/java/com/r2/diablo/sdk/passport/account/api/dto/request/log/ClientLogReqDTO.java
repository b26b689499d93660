/*
 * Request that carries a list of ClientAction records on top of the fields of ClientBaseReqDTO.
 * Its getter and setter defer to the static $surgeonFlag handler when it supports their key, and
 * otherwise read or write the list.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.log;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientAction;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.util.List;

@Keep
public class ClientLogReqDTO extends ClientBaseReqDTO {
    private static transient ISurgeon $surgeonFlag;
    private static final long serialVersionUID = -694131216861153000L;
    /**
     * Stored exactly as passed, with no copy, and null until setActions is called.
     */
    private List<ClientAction> actions;

    public List<ClientAction> getActions() {
        if (InstrumentAPI.support($surgeonFlag, "-1593184909")) {
            return (List) $surgeonFlag.surgeon$dispatch("-1593184909", new Object[]{this});
        }
        return this.actions;
    }

    public void setActions(List<ClientAction> actions) {
        if (InstrumentAPI.support($surgeonFlag, "1252822353")) {
            $surgeonFlag.surgeon$dispatch("1252822353", new Object[]{this, actions});
            return;
        }
        this.actions = actions;
    }
}
