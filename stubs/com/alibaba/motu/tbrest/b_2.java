// Stand-in for the Motu REST reporter (com.alibaba.motu.tbrest): holds the app identity that reports are sent
// with; there is no report server here.
package com.alibaba.motu.tbrest;

import android.app.Application;
import android.content.Context;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public Context context;
    public String appId;
    public String appKey;
    public String appVersion;
    public String channel;
    public String userNick;

    /** The shared instance. */
    public static b_2 c() {
        return INSTANCE;
    }

    /** Sets the identity of the app that sends reports. */
    public synchronized void d(Context context, String appId, String appKey, String appVersion,
                               String channel, String userNick) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channel = channel;
        this.userNick = userNick;
    }

    /** Sets the application whose context reports use. */
    public synchronized void e(Application application) {
        this.context = application;
    }
}
