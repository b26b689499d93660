/*
 * Request body for submitting a real-name application. It can carry an external real-name token,
 * an Alipay access token, and a name and ID number entered through the standalone interface, all
 * as independent nullable Strings. Every accessor reads the static ISurgeon into a local and
 * checks its own dispatch id with InstrumentAPI.support. On success it forwards this (and the new
 * value for setters) to surgeon$dispatch; otherwise it reads or writes the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

@Keep
public class SubmitApplyRealNameReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Serialization version id; changing it breaks loading of instances serialized under the
     * current value.
     */
    private static final long serialVersionUID = -580403295208988401L;

    /**
     * 独立接口的外部认证token
     */
    private String realNameToken;

    /**
     * 支付宝返回accessToken
     */
    private String alipayAccessToken;

    /**
     * 独立接口录入的姓名
     */
    private String fullName;

    /**
     * 独立接口录入的身份证
     */
    private String idNumber;

    public String getAlipayAccessToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "545434986")) {
            // Getters cast the handler's result to String, so a non-String result throws
            // ClassCastException at this point.
            return (String) surgeon.surgeon$dispatch("545434986", new Object[]{this});
        }
        return alipayAccessToken;
    }

    public String getFullName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1150751537")) {
            return (String) surgeon.surgeon$dispatch("1150751537", new Object[]{this});
        }
        return fullName;
    }

    public String getIdNumber() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-186938181")) {
            return (String) surgeon.surgeon$dispatch("-186938181", new Object[]{this});
        }
        return idNumber;
    }

    public String getRealNameToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-473720113")) {
            return (String) surgeon.surgeon$dispatch("-473720113", new Object[]{this});
        }
        return realNameToken;
    }

    public void setAlipayAccessToken(String alipayAccessToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "739610188")) {
            // Setters return right after dispatch, leaving alipayAccessToken as it was unless the
            // handler assigns it.
            surgeon.surgeon$dispatch("739610188", new Object[]{this, alipayAccessToken});
            return;
        }
        this.alipayAccessToken = alipayAccessToken;
    }

    public void setFullName(String fullName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1431231437")) {
            surgeon.surgeon$dispatch("1431231437", new Object[]{this, fullName});
            return;
        }
        this.fullName = fullName;
    }

    public void setIdNumber(String idNumber) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1382444157")) {
            surgeon.surgeon$dispatch("-1382444157", new Object[]{this, idNumber});
            return;
        }
        this.idNumber = idNumber;
    }

    public void setRealNameToken(String realNameToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "625881991")) {
            surgeon.surgeon$dispatch("625881991", new Object[]{this, realNameToken});
            return;
        }
        this.realNameToken = realNameToken;
    }
}
