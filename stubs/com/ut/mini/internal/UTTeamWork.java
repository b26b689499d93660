// Stand-in for the UT SDK team-work settings: upload channel mode, the outer-leg https host and
// its signer, kept in Variables and the host persisted in the UT preferences.
package com.ut.mini.internal;

import android.content.Context;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.core.sync.UploadChannelMode;
import com.alibaba.analytics.utils.SpSetting;
import com.ut.mini.core.sign.IUTRequestAuthentication;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public void setUploadChannelMode(Context context, UploadChannelMode mode) {
        Variables.getInstance().setUploadChannelMode(mode);
        if (context != null) {
            SpSetting.put(context, "upload_channel_mode", mode == null ? null : mode.name());
        }
    }

    public void setHost4DiabloHttps(Context context, String host) {
        Variables.getInstance().setDiabloHost(host);
        if (context != null) {
            SpSetting.put(context, "diablo_https_host", host);
        }
    }

    public void setDiabloRequestAuthentication(IUTRequestAuthentication authentication) {
        Variables.getInstance().setDiabloRequestAuthentication(authentication);
    }
}
