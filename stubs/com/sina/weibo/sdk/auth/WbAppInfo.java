// Stand-in for the Weibo SDK (old 4.x API): what an installed Weibo app declares for login by app
// (package, supported API level, auth activity), as app/auth/WeiboAppInfoReader fills it.
package com.sina.weibo.sdk.auth;

public class WbAppInfo {
    private String packageName;
    private int supportVersion;
    private String authActivityName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSupportVersion(int supportVersion) {
        this.supportVersion = supportVersion;
    }

    public void setAuthActivityName(String authActivityName) {
        this.authActivityName = authActivityName;
    }
}
