/*
 * Returns the data for an Alipay-backed verification step: an authentication way code, a URL and a
 * token, each null until set.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.authenticate;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class GetVerifyTokenForAlipayRespDTO implements Serializable {
    private static final long serialVersionUID = 7778507822237937154L;

    /**
     * An Integer, so an absent value reads as null; unboxing it to int in that case throws
     * NullPointerException.
     */
    private Integer authenticateWay;

    private String url;

    private String token;

    public Integer getAuthenticateWay() {
        return authenticateWay;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthenticateWay(Integer authenticateWay) {
        this.authenticateWay = authenticateWay;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
