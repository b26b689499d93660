package cn.selberix.ieu.rnrp.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The body of the real-name auth-URL answers: the page that runs the real-name check, and the
 * user it is for.
 */
public class AuthURLBody implements IMTOPDataObject {
    private String authUrl;
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }
}
