// Stand-in for the UT SDK app-status listener: activity lifecycle plus foreground/background switches.
package com.ut.mini.module.appstatus;

import android.app.Application;

public interface UTAppStatusCallbacks extends Application.ActivityLifecycleCallbacks {
    void onSwitchForeground();

    void onSwitchBackground();
}
