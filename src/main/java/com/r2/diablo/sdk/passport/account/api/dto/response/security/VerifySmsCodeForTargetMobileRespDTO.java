/*
 * Serializable response with four values: a list of strings named affectedBizList, a mobile
 * string, a boxed Boolean needConfirmOccupy and a securityToken string. Each of the eight
 * accessors reads the static ISurgeon hook into a local and asks InstrumentAPI.support whether the
 * hook handles that accessor's key. It then either forwards the call, with this object and any
 * argument, to surgeon$dispatch, or reads or writes the field directly. The accessors are
 * independent, so no call order is required.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;
import java.util.List;

@Keep
public class VerifySmsCodeForTargetMobileRespDTO implements Serializable {
    /**
     * Static, so one hook serves all instances and is left out of serialized state.
     */
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -2789906002384383527L;

    private List<String> affectedBizList;

    private String mobile;

    private Boolean needConfirmOccupy;

    private String securityToken;

    /**
     * On the direct path the stored list reference is returned, not a copy. On the hooked path the
     * result is cast to a raw List without checking its elements.
     */
    public List<String> getAffectedBizList() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-167065791")) {
            return (List) iSurgeon.surgeon$dispatch("-167065791", new Object[]{this});
        }
        return affectedBizList;
    }

    public String getMobile() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1245967717")) {
            return (String) iSurgeon.surgeon$dispatch("-1245967717", new Object[]{this});
        }
        return mobile;
    }

    /**
     * Boxed Boolean that is null until set. Unboxing it in a condition throws
     * NullPointerException, so compare against Boolean.TRUE when null is possible.
     */
    public Boolean getNeedConfirmOccupy() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1865430983")) {
            return (Boolean) iSurgeon.surgeon$dispatch("1865430983", new Object[]{this});
        }
        return needConfirmOccupy;
    }

    public String getSecurityToken() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1884358902")) {
            return (String) iSurgeon.surgeon$dispatch("1884358902", new Object[]{this});
        }
        return securityToken;
    }

    public void setAffectedBizList(List<String> affectedBizList) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1847189181")) {
            iSurgeon.surgeon$dispatch("-1847189181", new Object[]{this, affectedBizList});
        } else {
            this.affectedBizList = affectedBizList;
        }
    }

    /**
     * Stores the string only when the hook does not claim this key. A hooked call leaves the field
     * unchanged unless the hook sets it.
     */
    public void setMobile(String mobile) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1365385565")) {
            iSurgeon.surgeon$dispatch("-1365385565", new Object[]{this, mobile});
        } else {
            this.mobile = mobile;
        }
    }

    public void setNeedConfirmOccupy(Boolean needConfirmOccupy) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1982590903")) {
            iSurgeon.surgeon$dispatch("1982590903", new Object[]{this, needConfirmOccupy});
        } else {
            this.needConfirmOccupy = needConfirmOccupy;
        }
    }

    /**
     * Same dispatch rule as the other setters: the field is assigned only on the direct path.
     */
    public void setSecurityToken(String securityToken) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "711887424")) {
            iSurgeon.surgeon$dispatch("711887424", new Object[]{this, securityToken});
        } else {
            this.securityToken = securityToken;
        }
    }
}
