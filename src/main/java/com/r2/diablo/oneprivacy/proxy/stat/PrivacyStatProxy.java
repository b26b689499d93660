/*
 * Counts calls to privacy-guarded APIs in time sections of STAT_GAP_TIME milliseconds, measured
 * from when the user agreed to the privacy policy, and hands per-section reports to the wrapped
 * IPrivacyStat. The public entry points queue work on a serial executor, so the Sync methods run
 * one at a time. Those methods share mLastSection, the persisted SectionsMap of per-section counts
 * and the persisted ApiCountMap of totals. A self-rescheduling runnable reports the latest section
 * every interval once agreement is seen.
 */
package com.r2.diablo.oneprivacy.proxy.stat;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.r2.diablo.oneprivacy.ipc.PrivacyManager;
import com.r2.diablo.oneprivacy.proxy.ApiCall;
import com.r2.diablo.oneprivacy.util.L;
import app.executor.TaskExecutor2;

import java.util.concurrent.Executor;

public class PrivacyStatProxy implements IPrivacyStat {

    public static final int STAT_GAP_TIME = 1000 * 3;
    /**
     * -1 means no section seen yet, the same value getSection returns before agreement.
     */
    private long mLastSection = -1;
    private ApiCountMap mAllInvokeMap = new ApiCountMap("pm_all_invoke_map");
    private final SectionsMap mSectionsMap = new SectionsMap("pm_section_map");
    private IPrivacyStat mPrivacyStat;
    private Executor mExecutor = TaskExecutor2.getSerialExecutor();

    public PrivacyStatProxy(IPrivacyStat mPrivacyStat) {
        this.mPrivacyStat = mPrivacyStat;
    }

    /**
     * Example: agreement 7,500 ms ago gives floorDiv(7500, 3000) = 2; before agreement the result
     * is -1.
     */
    public long getSection() {
        long agreeTime = PrivacyManager.getInstance().getAgreeTime();
        if (!PrivacyManager.getInstance().isUserAgreePrivacy()) {
            return -1L;
        }
        return Math.floorDiv(System.currentTimeMillis() - agreeTime, STAT_GAP_TIME);
    }


    public void statDirectlyInvokeCountPerSectionLog(long section, @Nullable Bundle lastSectionMap, ApiCountMap allInvokeMap) {
        L.debug("statDirectlyInvokeCountPerSection:section: %s, lastSectionMap: %s", section, SectionsMap.toDisplayString(lastSectionMap));
        L.debug("statDirectlyInvokeCountPerSection:allInvokeMap: %s", allInvokeMap);
        L.debug("statDirectlyInvokeCountPerSection#sectionsMap: %s", mSectionsMap);
    }

    /**
     * Reports a section at most once: it is skipped when the stored last section is equal or
     * later. Otherwise it becomes the stored last section and, if it has counts, is logged and
     * passed to the delegate. Either way mLastSection moves to the current section.
     */
    public void statDirectlyInvokeCountPerSectionSync(long section) {
        if (mLastSection != section) {
            L.debug("statDirectlyInvokeCountPerSection:sectionChanged#lastSection: %s, newSection: %s", mLastSection, section);
        }
        // The first run after agreement starts the periodic timer; removing it first leaves a
        // single pending copy.
        if (mLastSection == -1L && PrivacyManager.getInstance().isUserAgreePrivacy()) {
            TaskExecutor2.removeScheduled(mSectionStatRunnable);
            TaskExecutor2.schedule(STAT_GAP_TIME, mSectionStatRunnable);
        }
        final Bundle lastSectionBundle = mSectionsMap.getSectionBundle(section);
        if (mSectionsMap.isSectionRecorded(section)) {
            // 原来的section已经有了统计,则这次的统计无效
            mLastSection = getSection();
            return;
        }
        // recordSection
        mSectionsMap.setLastSection(section);
        mLastSection = getSection();
        if (lastSectionBundle != null) {
            statDirectlyInvokeCountPerSectionLog(section, lastSectionBundle, mAllInvokeMap);
            if (mPrivacyStat != null) {
                mPrivacyStat.statDirectlyInvokeCountPerSection(section);
            }
        }
    }

    public void statDirectlyInvokeSync(ApiCall call) {
        if (call.getPrivacyRule().getAccessLevel() <= 1) {
            return;
        }
        if ("always".equals(call.getPrivacyRule().getAccessCtl())) {
            return;
        }
        // privacy not agreed yet: reset the recorded last section
        if (mLastSection == -1L && PrivacyManager.getInstance().isUserAgreePrivacy() == false) {
            // Long.MIN_VALUE makes every later section read as not yet recorded.
            mSectionsMap.setLastSection(Long.MIN_VALUE);
        }
        // first call after agreeing: reset the stored counts
        if (mLastSection == -1L && mLastSection != getSection() && PrivacyManager.getInstance().isUserAgreePrivacy()) {
            L.debug("statDirectlyInvokeCountPerSection:clear#mAllInvokeMap: %s", mAllInvokeMap);
            L.debug("statDirectlyInvokeCountPerSection:clear#mSectionsMap: %s", mSectionsMap);
            mAllInvokeMap.clear();
            mSectionsMap.clear();
            statDirectlyInvokeCountPerSectionSync(mLastSection);
        }
        long section = getSection();
        // Each section gets its own count Bundle, created on first use.
        Bundle map = mSectionsMap.getSectionBundle(section);
        if (map == null) {
            map = mSectionsMap.putSectionBundle(section, new Bundle());
        }
        // Example: getString becomes String once get is removed, then AndroidId; getDeviceId
        // becomes DeviceId.
        String key = call.getMethodName().replace("get", "").replace("String", "AndroidId");

        int count = map.getInt(key);
        count++;
        map.putInt(key, count);
        // Persists the container after the per-section count change.
        mSectionsMap.save();

        // The all-time total for the key is kept next to the per-section count.
        int c = mAllInvokeMap.getCount(key);
        mAllInvokeMap.setCount(key, c + 1);

        // check is sectionChanged
        // invoke last section statistic
        if (mLastSection != section) {
            // Reports the section that just ended, not the new one; the call also advances
            // mLastSection.
            statDirectlyInvokeCountPerSectionSync(this.mLastSection);
        }
    }

    @Override
    public void statDirectlyInvoke(ApiCall call) {
        // The serial executor applies counts one call at a time.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                statDirectlyInvokeSync(call);
            }
        });
    }

    @Override
    public void statDirectlyInvokeCountPerSection(long section) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                statDirectlyInvokeCountPerSectionSync(section);
            }
        });
    }

    @Override
    public void statSilentMode(boolean debug, String info) {

    }

    @Override
    public void statReInitWSG(boolean success, String info) {

    }

    @Override
    public void statUncaughtException(Throwable throwable, String info) {

    }

    /**
     * Queues a report for mLastSection and reschedules itself every STAT_GAP_TIME milliseconds;
     * only statDirectlyInvokeCountPerSectionSync starts it.
     */
    private final Runnable mSectionStatRunnable = new Runnable() {
        @Override
        public void run() {
            statDirectlyInvokeCountPerSection(mLastSection);
            TaskExecutor2.schedule(STAT_GAP_TIME, mSectionStatRunnable);
        }
    };

}
