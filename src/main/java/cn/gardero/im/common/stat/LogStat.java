/*
 * Builds one AcLog logging pipeline per alias, with a BizLogPersist store backing both the
 * DefaultAcLogCache and the AcLog itself. Batched uploads go through BizLogReport, and create
 * items one at a time through BizLogRealTimeReport. Cache work and expiry cleanup share one
 * single-thread executor, so they run one at a time in queue order, while batch uploads get a
 * separate single-thread executor. The instance registers itself for app status changes, so going
 * to background persists pending items and, for the "stat" alias only, starts an async upload.
 */
package cn.gardero.im.common.stat;

import android.content.Context;

import cn.gardero.im.common.environment.ActivityStatusManager;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.taskexecutor.TaskExecutor;

import com.r2.diablo.arch.component.aclog.AbstractStat;
import com.r2.diablo.arch.component.aclog.AcLog;
import com.r2.diablo.arch.component.aclog.AcLogItem;
import com.r2.diablo.arch.component.aclog.DefaultAcLogCache;

import java.util.concurrent.Executor;

public class LogStat implements AbstractStat, ActivityStatusManager.AppStatusListener {

    static final String KEY_LOG_ALIAS = "ac_log_alias";

    /**
     * The cache is handed this same executor, so the expiry removal queued by onInit never runs at
     * the same time as the cache's own tasks.
     */
    private final Executor mPersistExecutor = TaskExecutor.newSingleExecutor();
    private final String mAlias;
    private final AcLog mAcLog;

    private final BizLogRealTimeReport mRealtimeReport;

    LogStat(Context context, final String alias) {
        this.mAlias = alias;
        BizLogPersist persist = new BizLogPersist(context, alias);
        DefaultAcLogCache cache = new DefaultAcLogCache(persist);
        cache.setExecutor(mPersistExecutor);
        // The override reads mAcLog only when an item is created, which is after this assignment
        // has finished, so it does not see null.
        mAcLog = new AcLog(cache, persist, new BizLogReport(alias), null) {
            @Override
            public AcLogItem newAcLogItem(String logType) {
                // Every item the AcLog creates is a BizLogItem, which is what lets create cast
                // without a check.
                return new BizLogItem(mAcLog, logType);
            }
        };
        mAcLog.setUploadAsyncExecutor(TaskExecutor.newSingleExecutor());
        // 限制上限
        mAcLog.setPersistLogLimitCount(BizLogConfig.getMaxLocalLogCount(alias));
        mRealtimeReport = new BizLogRealTimeReport(alias);
        // This is called before onInit, so a status callback can arrive before the expiry cleanup
        // has been queued.
        ActivityStatusManager.getInstance().registerAppStatusListener(this);
        onInit();
    }

    public BizLogItem create(String logType, String logAlias) {
        BizLogItem item = (BizLogItem) mAcLog.newAcLogItem(logType);
        item.setLogAlias(logAlias);
        return item;
    }

    @Override
    public void onAppIntoBackground() {
        flush();
        // Other aliases only persist on background and wait for the periodic send.
        if ("stat".equals(mAlias)) {
            // 进入后台自动上传
            mAcLog.uploadAsync(2);
        }
    }

    private void onInit() {
        mPersistExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mAcLog.triggerRemoveExpires();
                IMLog.d("IM_SDK", "LogStat#%s#triggerRemoveExpires()", mAlias);
            }
        });
    }

    @Override
    public void flush() {
        // 默认触发 persist
        mAcLog.triggerPersist();
    }

    @Override
    public int highPrioritySendInterval() {
        return BizLogConfig.getHighPrioritySendInterval(mAlias);
    }

    @Override
    public int logFlushInterval() {
        return BizLogConfig.getLogFlushInterval(mAlias);
    }

    @Override
    public int lowPrioritySendInterval() {
        return BizLogConfig.getLowPrioritySendInterval(mAlias);
    }

    @Override
    public void onAppIntoForeground() {
        // 暂时不做什么
    }

    @Override
    public void send(int mode) {
        mAcLog.upload(mode);
    }

    public void upload(BizLogItem uploadItem) {
        // Goes to the real-time reporter directly, skipping the AcLog cache and the batched upload
        // path.
        mRealtimeReport.tryUploadNow(uploadItem);
    }
}
