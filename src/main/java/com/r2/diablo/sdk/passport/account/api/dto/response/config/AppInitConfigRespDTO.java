/*
 * Carries the app's initialisation config: help page URLs, a domain list, an inPassportGray flag
 * that starts as false, login agreement entries of type LoginAgreementInfoParam, and an rsaPem
 * string. Most accessors first check the shared static $surgeonFlag through InstrumentAPI.support
 * with a fixed key. When that key is supported, they hand the call to surgeon$dispatch instead of
 * touching the field. The rsaPem getter and setter skip that check and always read or write the
 * field directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.config;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;
import java.util.List;

/**
 * 初始化信息返回
 *
 */
@Keep
public class AppInitConfigRespDTO implements Serializable {
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -2789906002384383527L;

    /**
     * forgotPasswordUrl and forgetPasswordUrl are separate fields with separate accessors; neither
     * getter falls back to the other when its own value is null.
     */
    private String forgotPasswordUrl;           //忘记密码H5
    private String forgetPasswordUrl;           //找回密码H5
    private String securityManageH5Url;         // 安全管理H5
    private List<String> jsBridgeDomains;           //域名白名单
    /**
     * Initialised to false, so an unset flag reads as false; calling the setter with null still
     * stores null, and unboxing that value then throws NullPointerException.
     */
    private Boolean inPassportGray=false;
    private List<LoginAgreementInfoParam> loginAgreementInfoParamList;      //登录协议
    /** The server's public key for sealed login data: the host's login config reads it as its rsaPem. */
    private String rsaPem;

    public String getForgetPasswordUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2040895472")) {
            return (String) surgeon.surgeon$dispatch("-2040895472", new Object[]{this});
        }
        return forgetPasswordUrl;
    }

    public String getForgotPasswordUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1892139034")) {
            return (String) surgeon.surgeon$dispatch("1892139034", new Object[]{this});
        }
        return forgotPasswordUrl;
    }

    public Boolean getInPassportGray() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1840802102")) {
            return (Boolean) surgeon.surgeon$dispatch("1840802102", new Object[]{this});
        }
        // Returns null rather than false if setInPassportGray(null) was called.
        return inPassportGray;
    }

    public List<String> getJsBridgeDomains() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1262455635")) {
            return (List) surgeon.surgeon$dispatch("-1262455635", new Object[]{this});
        }
        // Returns the held list itself, so changes made by the caller alter this object's state.
        return jsBridgeDomains;
    }

    /**
     * Each entry carries showName, key and url strings; the list itself is null if it was never
     * set.
     */
    public List<LoginAgreementInfoParam> getLoginAgreementInfoParamList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-142935316")) {
            return (List) surgeon.surgeon$dispatch("-142935316", new Object[]{this});
        }
        return loginAgreementInfoParamList;
    }

    public String getSecurityManageH5Url() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1292639366")) {
            return (String) surgeon.surgeon$dispatch("1292639366", new Object[]{this});
        }
        return securityManageH5Url;
    }

    public void setForgetPasswordUrl(String forgetPasswordUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2127222682")) {
            surgeon.surgeon$dispatch("-2127222682", new Object[]{this, forgetPasswordUrl});
            // Dispatch replaces the assignment, so the field keeps its old value.
            return;
        }
        this.forgetPasswordUrl = forgetPasswordUrl;
    }

    public void setForgotPasswordUrl(String forgotPasswordUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-462237284")) {
            surgeon.surgeon$dispatch("-462237284", new Object[]{this, forgotPasswordUrl});
            return;
        }
        this.forgotPasswordUrl = forgotPasswordUrl;
    }

    public void setInPassportGray(Boolean inPassportGray) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1542915520")) {
            surgeon.surgeon$dispatch("1542915520", new Object[]{this, inPassportGray});
            return;
        }
        this.inPassportGray = inPassportGray;
    }

    public void setJsBridgeDomains(List<String> jsBridgeDomains) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1444535977")) {
            surgeon.surgeon$dispatch("-1444535977", new Object[]{this, jsBridgeDomains});
            return;
        }
        this.jsBridgeDomains = jsBridgeDomains;
    }

    public void setLoginAgreementInfoParamList(List<LoginAgreementInfoParam> loginAgreementInfoParamList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-854478600")) {
            surgeon.surgeon$dispatch("-854478600", new Object[]{this, loginAgreementInfoParamList});
            return;
        }
        this.loginAgreementInfoParamList = loginAgreementInfoParamList;
    }

    public void setSecurityManageH5Url(String securityManageH5Url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1203163216")) {
            surgeon.surgeon$dispatch("-1203163216", new Object[]{this, securityManageH5Url});
            return;
        }
        this.securityManageH5Url = securityManageH5Url;
    }

    /**
     * Unlike the other accessors, reads the field with no InstrumentAPI check, so no handler can
     * divert it.
     */
    public String getRsaPem() {
        return rsaPem;
    }

    /**
     * Also assigns directly, with no dispatch check.
     */
    public void setRsaPem(String rsaPem) {
        this.rsaPem = rsaPem;
    }
}
