/*
 * Serializable response holding a list of UserThirdPartyInfo entries. The getter and setter defer
 * to the static ISurgeon hook when it supports the method's key.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserThirdPartyInfo;

import java.io.Serializable;
import java.util.List;

@Keep
public class ThirdPartyInfoRespDTO implements Serializable {
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 3618145369724180422L;

    private List<UserThirdPartyInfo> thirdPartyInfoList;

    /**
     * On the direct path the stored list itself is returned, not a copy, so changes made through
     * it show in this object. The hooked result is cast to a raw List without checking its
     * elements.
     */
    public List<UserThirdPartyInfo> getThirdPartyInfoList() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-870987735")) {
            return (List) iSurgeon.surgeon$dispatch("-870987735", new Object[]{this});
        }
        return thirdPartyInfoList;
    }

    public void setThirdPartyInfoList(List<UserThirdPartyInfo> thirdPartyInfoList) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1497063997")) {
            iSurgeon.surgeon$dispatch("-1497063997", new Object[]{this, thirdPartyInfoList});
        } else {
            this.thirdPartyInfoList = thirdPartyInfoList;
        }
    }
}
