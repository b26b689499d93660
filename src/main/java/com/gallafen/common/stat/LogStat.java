/*
 * Builds one AcLog pipeline per alias. Items are BizLogItem objects, and they go through a
 * DefaultAcLogCache into a BizLogPersist on the ThreadUtils executor, then are uploaded by
 * BizLogReport. Send and flush intervals and the local row limit come from BizLogConfig for the
 * same alias. The constructor registers for app foreground and background events and queues
 * removal of expired rows.
 */
package com.gallafen.common.stat;

import android.content.Context;

import cn.gardero.im.common.stat.BizLogConfig;
import com.gallafen.common.stat.StatLogger;
import threads.ThreadUtils;

import com.r2.diablo.arch.component.aclog.AbstractStat;
import com.r2.diablo.arch.component.aclog.AcLog;
import com.r2.diablo.arch.component.aclog.AcLogItem;
import com.r2.diablo.arch.component.aclog.DefaultAcLogCache;
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager;

import java.util.concurrent.Executor;

/**
 * 日志上传，根据alias来名字来区分库
 */
public class LogStat implements AbstractStat, ActivityStatusManager.AppStatusListener {
    static  final String KEY_LOG_ALIAS = "ac_log_alias";
    private final AcLog mAcLog;
    private final String mAlias;
    private final Executor mPersistExecutor;

    private final BizLogRealTimeReport mRealtimeReport;

    /**
     * The largest number of logs handed to one upload call.
     */
    private int mLimit = 80;

    /**
     * @param alias 别名
     */
    LogStat(Context context, String alias) {
        mPersistExecutor = ThreadUtils.getExecutor();
        mAlias = alias;
        final BizLogPersist dao = new BizLogPersist(context, alias);
        DefaultAcLogCache acLogCache = new DefaultAcLogCache(dao);
        acLogCache.setExecutor(mPersistExecutor);
        // newAcLogItem reads the mAcLog field, which is only called after the constructor has
        // assigned it.
        mAcLog = new AcLog(acLogCache, dao, new BizLogReport(alias), null) {
            @Override
            public AcLogItem newAcLogItem(String actionType) {
                return new BizLogItem(mAcLog, actionType);
            }
        };
        mAcLog.setUploadAsyncExecutor(ThreadUtils.getExecutor());
        // The number of rows kept locally is limited per alias by BizLogConfig.
        mAcLog.setPersistLogLimitCount(BizLogConfig.getMaxLocalLogCount(alias));
        mAcLog.setUploadLogOnceLimitCount(mLimit);
        mRealtimeReport = new BizLogRealTimeReport(alias);
        ActivityStatusManager.getInstance().addAppStatusListener(this);
        onInit();
    }

    private void onInit() {
        mPersistExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mAcLog.triggerRemoveExpires();
                StatLogger.logInfo("LogStat#%s#triggerRemoveExpires()", mAlias);
            }
        });
    }

    public BizLogItem create(String actionType, String alias) {
        BizLogItem logItem = (BizLogItem) mAcLog.newAcLogItem(actionType);
        // This replaces the default "stat" entry under KEY_LOG_ALIAS with the caller's alias.
        logItem.setLogAlias(alias);
        return logItem;
    }

    @Override
    public void onAppIntoForeground() {
    }

    @Override
    public void onAppIntoBackground() {
        // The cache is persisted first, so items still in memory are included in the upload that
        // follows.
        flush();
        if("stat".equals(mAlias)) {
            // Only the "stat" alias uploads on background, and only priority 2, which is the level
            // every BizLogItem reports.
            mAcLog.uploadAsync(2);
        }
    }

    @Override
    public void flush() {
        mAcLog.triggerPersist();
    }

    @Override
    public int highPrioritySendInterval() {
        return BizLogConfig.getHighPrioritySendInterval(mAlias);
    }

    @Override
    public int lowPrioritySendInterval() {
        return BizLogConfig.getLowPrioritySendInterval(mAlias);
    }

    @Override
    public int logFlushInterval() {
        return BizLogConfig.getLogFlushInterval(mAlias);
    }

    @Override
    public void send(int priority) {
        mAcLog.upload(priority);
    }

    public void upload(BizLogItem logItem) {
        // Sends the item through BizLogRealTimeReport and not through the cache and batch upload
        // path.
        mRealtimeReport.tryUploadNow(logItem);
    }
}
