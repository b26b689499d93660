/*
 * Wraps one named AcLog instance as a stat channel that the stat service drives through the
 * AbstractStat callbacks. The constructor builds the channel's storage, cache policy, reporter and
 * executors from BizLogContext and takes its limits from LogPolicy for the channel name. It then
 * queues a removal of expired entries on the persist executor. Items from newLogItem are
 * BizLogItem objects tagged with an alias, flush persists, and send or upload persists and then
 * starts an async upload.
 */
package com.r2.diablo.atlog;

import android.content.Context;

import com.r2.diablo.arch.component.aclog.AbstractStat;
import com.r2.diablo.arch.component.aclog.AcLog;
import com.r2.diablo.arch.component.aclog.AcLogItem;
import com.r2.diablo.arch.component.aclog.DefaultAcLogCache;
import com.r2.diablo.arch.component.aclog.IAcLogReport;

import java.util.concurrent.Executor;

public class AcLogChannel implements AbstractStat {

    private final String name;
    private final AcLog acLog;
    private int uploadOnceLimit;
    private final Executor executor;

    AcLogChannel(Context context, String whatStat) {
        this.name = whatStat;
        BizLogContext logContext = BizLogContext.get();
        executor = logContext.getPersistExecutor();
        IAcLogReport logReporter = logContext.getLogReporter(whatStat);
        LogStorage storage = new LogStorage(context, whatStat);
        DefaultAcLogCache cachePolicy = new DefaultAcLogCache(storage);
        cachePolicy.setExecutor(executor);
        // Overrides the item factory so every item this AcLog creates is a BizLogItem, which the
        // cast in newLogItem depends on.
        acLog = new AcLog(cachePolicy, storage, logReporter, null) {
            @Override
            public AcLogItem newAcLogItem(String dimension) {
                return new BizLogItem(this, dimension);
            }
        };
        acLog.setUploadAsyncExecutor(logContext.getUploadExecutor());
        acLog.setPersistLogLimitCount(LogPolicy.getPersistLimit(whatStat));
        this.uploadOnceLimit = LogPolicy.getUploadOnceLimit(whatStat);
        acLog.setUploadLogOnceLimitCount(uploadOnceLimit);
        // The expired-entry removal is handed to the persist executor, so the constructor does not
        // wait for storage cleanup.
        removeExpiredAsync();
    }

    public BizLogItem newLogItem(String logType, String alias) {
        BizLogItem logItem = (BizLogItem) acLog.newAcLogItem(logType);
        logItem.setAlias(alias);
        return logItem;
    }

    public void upload() {
        persist();
        // Persist is triggered first so that items recorded so far are handed to storage before
        // the upload starts.
        acLog.uploadAsync(2);
    }

    private void removeExpiredAsync() {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                acLog.triggerRemoveExpires();
            }
        });
    }

    /**
     * 相当于把一条条记录持久化，这个时候并不会进行上传的过程
     */
    public void persist() {
        acLog.triggerPersist();
    }

    /** 0: the stat service's floor intervals apply to this channel. */
    @Override
    public int lowPrioritySendInterval() {
        return 0;
    }

    @Override
    public int highPrioritySendInterval() {
        return 0;
    }

    @Override
    public int logFlushInterval() {
        return 0;
    }

    @Override
    public void flush() {
        persist();
    }

    @Override
    public void send(int priority) {
        // The priority argument is ignored, so every send does the same persist-then-upload.
        upload();
    }
}
