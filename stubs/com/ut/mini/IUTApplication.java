// Stand-in for the UT SDK's host-application callback interface.
package com.ut.mini;

import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public interface IUTApplication {
    IUTRequestAuthentication getUTRequestAuthInstance();

    boolean isUTLogEnable();

    boolean isAliyunOsSystem();

    boolean isUTCrashHandlerDisable();

    String getUTChannel();

    String getUTAppVersion();

    IUTCrashCaughtListner getUTCrashCraughtListener();
}
