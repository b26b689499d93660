/*
 * Keeps a de-duplicated list of RunningAppProcessInfo entries, built from local data rather than
 * from the system, and shares it between processes under KEY in LocalStorages. The singleton seeds
 * the list with its own process, the main process overwrites the stored list with it, and every
 * instance then merges the stored entries and writes back if its own process is absent.
 * getRunningAppProcesses repeats that merge on each call, entries match by processName only, and
 * nothing is ever removed from the in-memory list.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.app.ActivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.gson.Gson;
import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.base.storage.ILocalStorage;
import com.r2.diablo.oneprivacy.base.storage.LocalStorages;
import com.r2.diablo.oneprivacy.info.dto.RunningAppProcessInfoList;
import com.r2.diablo.oneprivacy.proxy.IActivityManager;
import com.r2.diablo.oneprivacy.util.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import process.ProcessManager;

public class DefaultActivityManager implements IActivityManager {
    private static transient ISurgeon $surgeonFlag;
    public static final String TAG = "DefaultActivityManager";
    private static volatile DefaultActivityManager sInstance;
    public static final String KEY = "am_getRunningAppProcessInfo";
    /**
     * Copy-on-write, so the live list can be handed out and iterated while another thread adds
     * entries.
     */
    private final List<ActivityManager.RunningAppProcessInfo> mRunningAppProcessInfoList = new CopyOnWriteArrayList<>();
    /**
     * Remembers which storage instance was last synced against; the sync compares it by identity
     * to notice a swap.
     */
    private ILocalStorage mLocalStorage = LocalStorages.getStorage();
    private final String mProcessName = ProcessManager.getInstance().getProcessName();
    /**
     * Must stay below mProcessName: field initializers run in textual order, and moved above it
     * both processName and pkgList would be built from null.
     */
    private final ActivityManager.RunningAppProcessInfo mCurrentProcessInfo = buildRunningAppProcessInfo(mProcessName);

    private DefaultActivityManager() {
        addRunningAppProcesses(mCurrentProcessInfo);
        if (ProcessManager.getInstance().isMainProcess()) {
            // Removing and then rewriting the key means whatever was stored before is replaced by
            // a list holding only this process's entry.
            LocalStorages.getStorage().remove(KEY);
            LocalStorages.getStorage().put(KEY, new RunningAppProcessInfoList(mRunningAppProcessInfoList));
        }
        syncRunningAppProcessInfoList();
    }

    private ActivityManager.RunningAppProcessInfo buildRunningAppProcessInfo(String processName) {
        if (InstrumentAPI.support($surgeonFlag, "-90004440")) {
            return (ActivityManager.RunningAppProcessInfo) $surgeonFlag.surgeon$dispatch("-90004440", new Object[]{this, processName});
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = processName;
        info.pid = android.os.Process.myPid();
        info.uid = android.os.Process.myUid();
        // pkgList holds the process name, not a package name, so a process called "app:push" would
        // report "app:push" here.
        info.pkgList = new String[]{mProcessName};
        return info;
    }

    public static DefaultActivityManager getInstance() {
        if (InstrumentAPI.support($surgeonFlag, "189932356")) {
            return (DefaultActivityManager) $surgeonFlag.surgeon$dispatch("189932356", new Object[0]);
        }
        if (sInstance == null) {
            synchronized (DefaultActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new DefaultActivityManager();
                }
            }
        }
        return sInstance;
    }

    private void syncRunningAppProcessInfoList() {
        if (InstrumentAPI.support($surgeonFlag, "392136075")) {
            $surgeonFlag.surgeon$dispatch("392136075", new Object[]{this});
            return;
        }
        try {
            // storage instance changed: drop the list kept in the previous one
            if (mLocalStorage != LocalStorages.getStorage() && LocalStorages.getStorage() != LocalStorages.DEFAULT_STORAGE) {
                mLocalStorage = LocalStorages.getStorage();
                LocalStorages.getStorage().remove(KEY);
            }
            RunningAppProcessInfoList remoteRunningAppProcessInfoList =
                    LocalStorages.getStorage().getParcelable(KEY, RunningAppProcessInfoList.class);
            // A missing key gives an empty list, which leaves exist false and makes this process
            // publish its list.
            List<ActivityManager.RunningAppProcessInfo> list = remoteRunningAppProcessInfoList == null ? new ArrayList<>() : remoteRunningAppProcessInfoList.getValue();
            boolean exist = false;
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (TextUtils.equals(info.processName, mProcessName)) {
                    exist = true;
                    // The stored entry for this process is skipped because mCurrentProcessInfo
                    // already stands for it.
                    continue;
                }
                L.debug("%s#add from remoteList, processName: %s", TAG, info.processName);
                addRunningAppProcesses(info);
            }
            if (!exist) {
                L.debug("%s#add to remoteList, processName: %s", TAG, mProcessName);
                // Written only when this process was absent, so an already listed process does not
                // rewrite the stored value on every call.
                LocalStorages.getStorage().put(KEY, new RunningAppProcessInfoList(mRunningAppProcessInfoList));
            }
        } catch (Throwable e) {
            L.debug("%s#IPCException: %s", TAG, Log.getStackTraceString(e));
            L.logException(e);
        }
    }

    /**
     * Synchronized so the existence check and the add act as one step, and two callers with the
     * same processName cannot both insert it.
     */
    public synchronized void addRunningAppProcesses(ActivityManager.RunningAppProcessInfo info) {
        if (InstrumentAPI.support($surgeonFlag, "-267477549")) {
            $surgeonFlag.surgeon$dispatch("-267477549", new Object[]{this, info});
            return;
        }
        boolean exist = false;
        for (ActivityManager.RunningAppProcessInfo item : mRunningAppProcessInfoList) {
            if (TextUtils.equals(item.processName, info.processName)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            if (OnePrivacyManager.get().isDebug()) {
                L.debug("%s#addRunningAppProcesses: %s", TAG, new Gson().toJson(info));
            }
            mRunningAppProcessInfoList.add(info);
        }
    }

    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        if (InstrumentAPI.support($surgeonFlag, "-1870862453")) {
            return (List<ActivityManager.RunningAppProcessInfo>) $surgeonFlag.surgeon$dispatch("-1870862453", new Object[]{this});
        }
        syncRunningAppProcessInfoList();
        if (OnePrivacyManager.get().isDebug()) {
            L.debug("%s#getRunningAppProcesses: %s", TAG, new Gson().toJson(mRunningAppProcessInfoList));
        }
        // Returns the internal list itself, so callers see later additions and any change they
        // make alters this manager's state.
        return mRunningAppProcessInfoList;
    }
}
