/*
 * Keeps whether the user has agreed to the privacy policy, and the time of agreement, in a
 * process-wide singleton. Both values are cached in fields and loaded lazily from LocalStorages.
 * Only the main process writes them back to storage. Other processes read the stored flag and take
 * on agreement through setUserAgreePrivacy. getAgreeTime reads the time again when
 * LocalStorages.get() returns a storage object different from the one it last used.
 */
package com.r2.diablo.oneprivacy.ipc;

import com.r2.diablo.oneprivacy.base.storage.ILocalStorage;
import com.r2.diablo.oneprivacy.base.storage.LocalStorages;
import com.r2.diablo.oneprivacy.util.L;

import process.ProcessManager;

/**
 * 隐私管理器，主要给业务方提供设置当前隐私协议的接口
 */
public class PrivacyManager implements IPrivacyManager {

    private boolean mUserAgreePrivacy;
    private long mAgreeTime = 0;
    private volatile static PrivacyManager sInstance;

    /**
     * Double-checked locking on the volatile field creates only one instance even when threads
     * race on first access.
     */
    public static PrivacyManager getInstance() {
        if (sInstance == null) {
            synchronized (PrivacyManager.class) {
                if (sInstance == null) {
                    sInstance = new PrivacyManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 取消同意隐私政策
     */
    @Override
    public void cancelAgreePrivacy() {
        mUserAgreePrivacy = false;
        mAgreeTime = 0;
        // Outside the main process only the in-memory state is cleared, and the stored flag is
        // left unchanged.
        if (ProcessManager.getInstance().isMainProcess()) {
            LocalStorages.get().put("pm_isUserAgreePrivacy", false);
        }
        L.info("setUserCancelAgreePrivacy");
    }

    private ILocalStorage lastStorage;

    @Override
    public long getAgreeTime() {
        // Reloads when the user has agreed but no time is cached yet. It also reloads when a time
        // is cached but storage has been swapped. The nested isUserAgreePrivacy call cannot loop
        // back here: setUserAgreePrivacy sets the flag first, so the second check returns at once.
        if ((mAgreeTime <= 0 && PrivacyManager.getInstance().isUserAgreePrivacy()) || (mAgreeTime > 0 && lastStorage != LocalStorages.get())) {
            lastStorage = LocalStorages.get();
            if (ProcessManager.getInstance().isMainProcess()) {
                mAgreeTime = LocalStorages.get().getLong("agree_time");
                if (mAgreeTime > 0) {
                    L.info("getAgreeTime: " + mAgreeTime);
                }
            } else {
                long agreeTime = LocalStorages.get().getLong("agree_time");
                if (agreeTime > 0) {
                    mAgreeTime = agreeTime;
                    if (ProcessManager.getInstance().isMainProcess()) {
                        LocalStorages.get().put("agree_time", mAgreeTime);
                    }
                    L.info("getAgreeTime: " + mAgreeTime);
                }
            }
            // When storage holds no positive time, the current time becomes the agreement time.
            // For example, a first agreement is stamped with now in milliseconds, and only the
            // main process saves it.
            if (mAgreeTime <= 0) {
                mAgreeTime = System.currentTimeMillis();
                if (ProcessManager.getInstance().isMainProcess()) {
                    LocalStorages.get().put("agree_time", mAgreeTime);
                }
            }
        }

        return mAgreeTime;
    }

    /**
     * 是否同意隐私政策
     */
    @Override
    public boolean isUserAgreePrivacy() {
        // Once true, the cached flag skips storage. While it is false, storage is read on every
        // call.
        if (!mUserAgreePrivacy) {
            if (ProcessManager.getInstance().isMainProcess()) {
                mUserAgreePrivacy = LocalStorages.get().getBool("pm_isUserAgreePrivacy");
            } else {
                boolean isAgree = LocalStorages.get().getBool("pm_isUserAgreePrivacy");
                L.info("syncUserAgree#isAgree: " + isAgree);
                // Going through setUserAgreePrivacy also loads the agreement time in this non-main
                // process.
                if (isAgree) {
                    setUserAgreePrivacy();
                }
            }
        }
        return mUserAgreePrivacy;
    }

    @Override
    public void setUserAgreePrivacy() {
        mUserAgreePrivacy = true;
        // The flag is set before this call so that getAgreeTime's condition sees the agreement and
        // fills in the time.
        mAgreeTime = getAgreeTime();
        if (ProcessManager.getInstance().isMainProcess()) {
            LocalStorages.get().put("pm_isUserAgreePrivacy", true);
        }
        L.info("setUserAgreePrivacy");
    }
}
