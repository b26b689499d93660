// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

import java.util.ArrayList;

/** Holds the engine settings that the app sets before start; the engine reads them. */
public final class DPSPubSettingService {
    DPSEnvType envType = DPSEnvType.ENV_TYPE_ONLINE;
    String appID;
    String appKey;
    String appName;
    String appVersion;
    String dataPath;
    String deviceId;
    String deviceName;
    String deviceType;
    String deviceLocale;
    String osName;
    String osVersion;
    String timeZone;
    String longlinkServerAddress;
    String fileUploadServerAddress;
    ArrayList<DPSMediaHost> mediaHosts = new ArrayList<>();
    DPSPubAuthTokenCallback authTokenCallback;

    public void setEnvType(DPSEnvType envType) { this.envType = envType; }

    public void setAppID(String appID) { this.appID = appID; }

    public void setAppKey(String appKey) { this.appKey = appKey; }

    public void setAppName(String appName) { this.appName = appName; }

    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    public void setDataPath(String dataPath) { this.dataPath = dataPath; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }

    public void setDeviceLocale(String deviceLocale) { this.deviceLocale = deviceLocale; }

    public void setOSName(String osName) { this.osName = osName; }

    public void setOSVersion(String osVersion) { this.osVersion = osVersion; }

    public void setTimeZone(String timeZone) { this.timeZone = timeZone; }

    public void setLonglinkServerAddress(String address) { this.longlinkServerAddress = address; }

    public void setFileUploadServerAddress(String address) { this.fileUploadServerAddress = address; }

    public void setMediaHost(ArrayList<DPSMediaHost> mediaHosts) {
        this.mediaHosts = mediaHosts == null ? new ArrayList<>() : mediaHosts;
    }

    public void setAuthTokenCallback(DPSPubAuthTokenCallback callback) { this.authTokenCallback = callback; }
}
