package com.gallafen.upgrade.api;

/**
 * What an upgrade check asks about: the version to compare and the MTOP API that asked for the
 * upgrade (set when a call was refused with FAIL_BIZ_NEED_UPGRADE). Parsed from a response's
 * retMsg as JSON, so it keeps bean accessors.
 */
public class UpdateParams {
    private String versionCode;
    private String versionName;
    private String mTopInterface;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getMTopInterface() {
        return mTopInterface;
    }

    public void setMTopInterface(String mTopInterface) {
        this.mTopInterface = mTopInterface;
    }
}
