/*
 * Stand-in for the Taobao login4android / Havana account SDK (not served by any registry): the
 * app's answers to the login SDK's questions (app key, site, which login ways it offers). The
 * app subclasses it; the defaults here are what a subclass leaves unchanged.
 */
package com.taobao.login4android.login;

public class DefaultTaobaoAppProvider {
    protected String appKey;
    protected int site;
    protected boolean supportPwdLogin = true;

    public String getAppkey() {
        return appKey;
    }

    public String getAuthSDKInfo() {
        return null;
    }

    public int getMaxHistoryAccount() {
        return 3;
    }

    public int getSite() {
        return site;
    }

    public boolean isSaveHistoryWithoutSalt() {
        return false;
    }

    public boolean supportFaceLogin() {
        return false;
    }

    public boolean supportMobileLogin() {
        return true;
    }

    public boolean supportOneKeyLogin() {
        return false;
    }

    public boolean alwaysSMSLoginPriority() {
        return false;
    }

    public boolean supportPwdLogin() {
        return supportPwdLogin;
    }

    public String getAccountBindBizType() {
        return null;
    }
}
