// Stand-in for the UT analytics runtime variables: context, app key, channel, version, transport
// flag, upload channel mode and the outer-leg host and signer.
package com.alibaba.analytics.core;

import android.content.Context;

import com.alibaba.analytics.core.sync.UploadChannelMode;
import com.ut.mini.core.sign.IUTRequestAuthentication;

public class Variables {
    private static final Variables INSTANCE = new Variables();

    private volatile Context mContext;
    private volatile String mAppkey;
    private volatile String mChannel;
    private volatile String mAppVersion;
    private volatile boolean mHttpService;
    private volatile UploadChannelMode mUploadChannelMode;
    private volatile String mDiabloHost;
    private volatile IUTRequestAuthentication mRequestAuthentication;
    private volatile IUTRequestAuthentication mDiabloRequestAuthentication;

    public static Variables getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, IUTRequestAuthentication authentication) {
        mContext = context == null ? null : context.getApplicationContext();
        mAppkey = appKey;
        mRequestAuthentication = authentication;
    }

    public Context getContext() { return mContext; }
    public String getAppkey() { return mAppkey; }
    public String getChannel() { return mChannel; }
    public void setChannel(String channel) { mChannel = channel; }
    public String getAppVersion() { return mAppVersion; }
    public void setAppVersion(String appVersion) { mAppVersion = appVersion; }
    public boolean isHttpService() { return mHttpService; }
    public void setHttpService(boolean httpService) { mHttpService = httpService; }
    public UploadChannelMode getUploadChannelMode() { return mUploadChannelMode; }
    public void setUploadChannelMode(UploadChannelMode mode) { mUploadChannelMode = mode; }
    public String getDiabloHost() { return mDiabloHost; }
    public void setDiabloHost(String host) { mDiabloHost = host; }
    public IUTRequestAuthentication getRequestAuthenticationInstance() { return mRequestAuthentication; }
    public IUTRequestAuthentication getDiabloRequestAuthenticationInstance() { return mDiabloRequestAuthentication; }
    public void setDiabloRequestAuthentication(IUTRequestAuthentication a) { mDiabloRequestAuthentication = a; }
}
