package cn.selberix.ieu.rnrp.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The body of the real-name auth-URL answers: the page that runs the real-name check.
 */
public class AuthURLBody implements IMTOPDataObject {
    private String authUrl;

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }
}
