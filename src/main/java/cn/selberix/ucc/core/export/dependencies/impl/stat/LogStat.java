/*
 * Wraps one AcLog logger for a single log origin, the alias that StatManager passes as "stat" or
 * "tech". The constructor builds the persistence, cache, report and real-time report pieces from
 * the StatConfig and origin, then registers itself with CloudGameApi as a listener. Persist and
 * expiry-cleanup work share one single-thread executor, and uploads get their own. The
 * AbstractStat callbacks read their intervals from DialogLayout by alias, flush by triggering a
 * persist, and send by uploading.
 */
package cn.selberix.ucc.core.export.dependencies.impl.stat;

import com.r2.diablo.arch.component.aclog.AbstractStat;
import com.r2.diablo.arch.component.aclog.AcLog;
import com.r2.diablo.arch.component.aclog.AcLogItem;
import com.r2.diablo.arch.component.aclog.DefaultAcLogCache;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import logging.Logger3;
import config.StatConfig;

class LogStat implements AbstractStat, CloudGameApi.SearchFailed {

    private static final String TAG = "LogStat";

    final static String KEY_LOG_ALIAS = "ac_log_alias";

    private final AcLog mAcLog;
    /**
     * Both the cache's persist work and the onInit cleanup run here, so they run one at a time in
     * the order they were submitted.
     */
    private final Executor mPersistExecutor = Executors.newSingleThreadExecutor();
    private final String mAlias;
    private final BizLogRealTimeReport mRealtimeReport;

    LogStat(final StatConfig statConfig, final String origin) {
        mAlias = origin;
        final BizLogPersist bizLogPersist = new BizLogPersist(statConfig, origin);
        final DefaultAcLogCache acLogCache = new DefaultAcLogCache(bizLogPersist);
        acLogCache.setExecutor(mPersistExecutor);
        // The anonymous subclass makes every item it creates a BizLogItem, which the cast in
        // create relies on. mAcLog is read only when newAcLogItem is called, after this assignment
        // has finished.
        mAcLog = new AcLog(acLogCache, bizLogPersist, new BizLogReport(statConfig, origin), null) {
            @Override
            public AcLogItem newAcLogItem(String logText) {
                return new BizLogItem(mAcLog, logText);
            }
        };
        mAcLog.setUploadAsyncExecutor(Executors.newSingleThreadExecutor());
        mAcLog.setPersistLogLimitCount(DialogLayout.getPersistLogLimitCount(origin));
        mRealtimeReport = new BizLogRealTimeReport(statConfig, origin);
        CloudGameApi.getInstance().addListener(this);
        // Runs last, so the queued cleanup task sees a fully configured mAcLog.
        onInit();
    }

    public BizLogItem create(String bizType, String moduleAlias) {
        // This cast holds only because of the newAcLogItem override in the constructor.
        BizLogItem bizLogItem = (BizLogItem) mAcLog.newAcLogItem(bizType);
        bizLogItem.setLogAlias(moduleAlias);
        return bizLogItem;
    }

    @Override
    public void onAppIntoBackground() {
        flush();
        // Every origin flushes, but only "stat" also starts an async upload when the app goes to
        // the background.
        if ("stat".equals(mAlias)) {
            // 埋点进后台时，上报所有可以上报的实例
            mAcLog.uploadAsync(2);
        }
    }

    private void onInit() {
        mPersistExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the persist executor, so expired entries are removed before any persist
                // work queued after it.
                mAcLog.triggerRemoveExpires();
                Logger3.logFormat(TAG, "LogStat#%s#triggerRemoveExpires()", mAlias);
            }
        });
    }

    @Override
    public void flush() {
        mAcLog.triggerPersist();
    }

    @Override
    public int highPrioritySendInterval() {
        return DialogLayout.getHighPrioritySendInterval(mAlias);
    }

    @Override
    public int logFlushInterval() {
        return DialogLayout.getLogFlushInterval(mAlias);
    }

    @Override
    public int lowPrioritySendInterval() {
        return DialogLayout.getLowPrioritySendInterval(mAlias);
    }

    @Override
    public void onAppIntoForeground() {
    }

    @Override
    public void send(int logLine) {
        mAcLog.upload(logLine);
    }

    public void upload(BizLogItem bizLogItem) {
        // Goes through the real-time reporter rather than AcLog's queued upload path.
        mRealtimeReport.tryUploadNow(bizLogItem);
    }
}
