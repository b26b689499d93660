/*
 * Holds the response of a fast real-person verification step: whether a confirmation popup is
 * needed, the verification credential and the person's name. Every getter and setter first asks
 * InstrumentAPI whether the shared static surgeon supports that accessor's own string id. If it
 * does, the call is handed to surgeon$dispatch along with this object and any argument, and the
 * field is left untouched. Otherwise the field is read or written directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.authenticate;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class FastRealPersonVerifyTokenRespDTO implements Serializable {
    /**
     * Static, so one hook is shared by every instance; static fields are not part of the
     * serialized state.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Fixed so that instances serialized earlier still deserialize; changing it makes them fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 8875877808670144126L;
    /**
     * 是否弹框确认
     */
    private Boolean confirmBulletFrame;
    /**
     * 实名认证凭证
     */
    private String croToken;

    /**
     * 姓名
     */
    private String fullName;

    /**
     * @return 是否弹框确认
     */
    public Boolean getConfirmBulletFrame() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2116296876")) {
            return (Boolean) surgeon.surgeon$dispatch("-2116296876", new Object[]{this});
        }
        // A boxed Boolean, so null means the flag was never set, and callers must not unbox it
        // without checking.
        return confirmBulletFrame;
    }

    /**
     * @return 实名认证凭证
     */
    public String getCroToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1387832823")) {
            return (String) surgeon.surgeon$dispatch("1387832823", new Object[]{this});
        }
        return croToken;
    }

    /**
     * @return 姓名
     */
    public String getFullName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1866204872")) {
            return (String) surgeon.surgeon$dispatch("-1866204872", new Object[]{this});
        }
        return fullName;
    }

    /**
     * @param confirmBulletFrame 是否弹框确认
     */
    public void setConfirmBulletFrame(Boolean confirmBulletFrame) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "524807522")) {
            surgeon.surgeon$dispatch("524807522", new Object[]{this, confirmBulletFrame});
            return;
        }
        this.confirmBulletFrame = confirmBulletFrame;
    }

    /**
     * @param croToken 实名认证凭证
     */
    public void setCroToken(String croToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "190816711")) {
            surgeon.surgeon$dispatch("190816711", new Object[]{this, croToken});
            return;
        }
        this.croToken = croToken;
    }

    /**
     * @param fullName 姓名
     */
    public void setFullName(String fullName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1900104026")) {
            surgeon.surgeon$dispatch("-1900104026", new Object[]{this, fullName});
            return;
        }
        this.fullName = fullName;
    }
}
