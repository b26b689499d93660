/*
 * Works out which of the app's five known processes the current one is, as a code: main 1, core 2,
 * channel 3, afu_preload 4, verify 5, or -1 when unknown. A lazily created singleton does the
 * lookup once, at creation. It scans the running processes for an entry whose name and pid both
 * match this process. The is*Process checks compare against that stored code, and getProcessName
 * maps the code back to a name and caches it.
 */
package cn.selberix.ucc.core.export.dependencies.impl.stat;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.util.List;

import logging.Logger3;

public class ProcessManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile ProcessManager instance;

    /**
     * -1 means the code has not been found, either because no lookup has run yet or because the
     * lookup failed.
     */
    private int processType = -1;
    private String processName = "";

    private ProcessManager() {
    }

    private int initProcessType(Context context) {
        // A -1 result leaves the field at -1, so another call here would query again.
        if (processType == -1) {
            processType = getProcessType(context);
        }
        return processType;
    }

    public static ProcessManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ProcessManager.class) {
                if (instance == null) {
                    // The type is set on a local object before it is published, so other threads
                    // never receive an instance whose lookup has not run. The context passed in
                    // only matters on the first call.
                    ProcessManager manager = new ProcessManager();
                    manager.initProcessType(context);
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * Public and recomputes each time without updating the stored processType.
     */
    public int getProcessType(Context context) {
        ActivityManager actMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = (List<ActivityManager.RunningAppProcessInfo>) PrivacyApiDelegate.delegate(actMgr,"getRunningAppProcesses");
        // A null list from the delegate gives -1, which leaves every is*Process check false.
        if (processInfos == null) {
            Logger3.log("ProcessManager", "process_infos_null```");
            return -1;
        }

        for (ActivityManager.RunningAppProcessInfo process : processInfos) {
            if (process.processName.equals("com.cloudgragongame.app")) {
                // The name alone is not enough; the pid must be this process's own. For example,
                // running in :core, the main-process entry is skipped because its pid differs, and
                // the :core entry returns 2.
                if (process.pid == android.os.Process.myPid()) {
                    return 1;
                }
            } else if (process.processName.equals("com.cloudgragongame.app:core")) {
                if (process.pid == android.os.Process.myPid()) {
                    return 2;
                }
            } else if (process.processName.equals("com.cloudgragongame.app:channel")) {
                if (process.pid == android.os.Process.myPid()) {
                    return 3;
                }
            } else if (process.processName.equals("com.cloudgragongame.app:afu_preload")) {
                if (process.pid == android.os.Process.myPid()) {
                    return 4;
                }
            } else if (process.processName.equals("com.cloudgragongame.app:verify")) {
                if (process.pid == android.os.Process.myPid()) {
                    return 5;
                }
            }
        }
        // No entry matched both the name and this pid.
        return -1;
    }

    public String getProcessName() {
        // An empty name means it has not been resolved yet. With type -1, no branch matches, so it
        // stays empty and is re-checked on each call.
        if (TextUtils.isEmpty(processName)) {
            if (isMainProcess()) {
                processName = "com.cloudgragongame.app";
            } else if (isCoreProcess()) {
                processName = "com.cloudgragongame.app:core";
            } else if (isChannelProcess()) {
                processName = "com.cloudgragongame.app:channel";
            } else if (isPreloadProcess()) {
                processName = "com.cloudgragongame.app:afu_preload";
            } else if (isVerifyProcess()) {
                processName = "com.cloudgragongame.app:verify";
            }
        }
        return processName;
    }

    public boolean isPreloadProcess() {
        return processType == 4;
    }

    public boolean isCoreProcess() {
        return processType == 2;
    }

    public boolean isMainProcess() {
        return processType == 1;
    }

    public boolean isChannelProcess() {
        return processType == 3;
    }

    public boolean isVerifyProcess() {
        return processType == 5;
    }
}
