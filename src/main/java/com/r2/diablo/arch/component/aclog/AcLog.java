/*
 * Coordinates event logging across a cache, a persistent store and a reporter supplied at
 * construction. The cache is flushed to the store by triggerPersist and onStop. Upload trims the
 * store, fetches one batch by time and priority, sends it and deletes the sent rows only when the
 * reporter reports success. A single item can be sent straight away through uploadAsync; if that
 * send fails, the item falls back to the store or the cache. Both asynchronous paths need an
 * executor, and the setters ignore values outside their allowed ranges.
 */
package com.r2.diablo.arch.component.aclog;

import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import logging.DataObservable;

public class AcLog {

    private static final DataObservable log = DataObservable.create(AcLog.class.getName());

    // 1h
    public static final int TIME_HOUR_MILLIS = 60 * 60 * 1000;

    // 1 day
    public static final int TIME_DAY_MILLIS = 24 * 60 * 60 * 1000;

    // 1 minute
    public static final int TIME_MINUTE_MILLIS = 60 * 1000;

    // 1 second
    public static final int TIME_SECOND_MILLIS = 1000;

    // 1 week
    public static final int TIME_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;

    public static final String BUILD = String.valueOf(231027110652L);

    // 上传批量的最大条数
    private static final int MAX_UPLOAD_ONCE_COUNT = 500;
    // 上传批量的最小条数
    private static final int MIN_UPLOAD_ONCE_COUNT = 10;

    // 持久化的最大条数
    private static final int MAX_PERSIST_COUNT = 10000;
    // 持久化的最小条数
    private static final int MIN_PERSIST_COUNT = 100;

    // 上报接口
    private final IAcLogReport mAcLogReport;
    private final IAcLogCache mAcLogCache;
    private final IAcLogPersist mAcLogPersist;

    /**
     * May be null, because the constructor checks only the other three collaborators.
     */
    private final IAcLogAppender mAcLogAppender;

    /**
     * 日志上传配置，日志过期时间，默认7天
     */
    protected long mLogExpiredTimeMillis = 7 * TIME_DAY_MILLIS;
    /**
     * 持久化日志条数限制
     */
    protected int mPersistLogLimitCount = 10000;

    /**
     * 单次日志上传限制条数
     */
    protected int mUploadLogOnceLimitCount = 40;

    /**
     * Stays null until setUploadAsyncExecutor is called, and until then every asynchronous request
     * is dropped.
     */
    private Executor mUploadAsyncExecutor;

    /**
     * Ac Log group id
     */
    private long mAcGroupId = 0;

    /**
     * 嵌套Fragment的标记
     */
    private Map<String, String> nestFragmentList;

    public AcLog(@NonNull IAcLogCache acLogCache, @NonNull IAcLogPersist acLogPersist, @NonNull IAcLogReport acLogReport, IAcLogAppender logAppender) {
        if(acLogCache == null || acLogPersist == null || acLogReport == null) {
            throw new IllegalArgumentException("parameter error");
        }

        mAcLogCache = acLogCache;
        mAcLogPersist = acLogPersist;
        mAcLogReport = acLogReport;
        mAcLogAppender = logAppender;
    }

    /**
     * 添加一条PV自动日志
     */
    public void addPVLog(String page) {
        // A null or empty page is ignored; otherwise the pageview item is committed first and then
        // the page is recorded in the path queue.
        if(!TextUtils.isEmpty(page)) {
            newAcLogItem("pageview").addType(page).addLt().commit();
            AcLogPathQueue.getInstance().addFrom(page);
        }
    }

    /**
     * There is no fallback to the calling thread, so without an executor the task is discarded
     * after a warning.
     */
    void executeUploadAsync(@NonNull Runnable task) {
        if(mUploadAsyncExecutor != null) {
            mUploadAsyncExecutor.execute(task);
        } else {
            log.warn("mUploadAsyncExecutor == null");
        }
    }

    /**
     * 查询Fragment标记
     */
    public String getNestFragment(String fragmentName) {
        // Returns null both when nothing was ever stored and when the name has no entry.
        return nestFragmentList == null ? null : nestFragmentList.get(fragmentName);
    }

    /**
     * 设置日志过期时间，需大于一天
     *
     * @param timeMillis 日志保留的最大时间长度
     */
    public void setLogExpiredTimeMillis(long timeMillis) {
        // Must be strictly greater than one day, so exactly 86,400,000 is ignored; an accepted
        // value immediately prunes the store with the new window.
        if(timeMillis > TIME_DAY_MILLIS) {// 该时间需要在24小时以上
            mLogExpiredTimeMillis = timeMillis;
            triggerRemoveExpires();
        }
    }

    /**
     * Fragment标记
     */
    public void setNestFragment(String fragmentName, String data) {
        // The map is created lazily on first use and is not synchronized.
        if(nestFragmentList == null) {
            nestFragmentList = new HashMap<>();
        }

        // A null value removes any existing entry instead of storing null.
        if(data != null) {
            nestFragmentList.put(fragmentName, data);
        } else {
            nestFragmentList.remove(fragmentName);
        }
    }

    /**
     * 设置持久化日志存储最大条数
     *
     * @param limitCount 持久化日志最大保留条数
     */
    public void setPersistLogLimitCount(int limitCount) {
        // Accepts values in the range (100, 10000], so 100 is rejected and 10000 accepted; the new
        // limit is applied to the store at once.
        if(MIN_PERSIST_COUNT < limitCount && limitCount <= MAX_PERSIST_COUNT) {
            mPersistLogLimitCount = limitCount;
            mAcLogPersist.limitSize(limitCount);
        }

    }

    /**
     * 手动触发缓存落盘
     */
    public void triggerPersist() {
        long time = System.currentTimeMillis();
        try {
            // Flush errors are logged and swallowed, so onStop does not throw from here.
            mAcLogCache.flush();
        } catch (Throwable e) {
            log.error(e);
        }
        log.debug("aclog#persist#triggerPersist complete time:" + (System.currentTimeMillis() - time) + " pid:" + Process.myPid());
    }

    /**
     * 手动触发删除过期日志
     */
    public void triggerRemoveExpires() {
        if(mAcLogPersist != null) {
            // The cutoff is now minus the expiry; with the default of 7 days, rows older than
            // 604,800,000 ms are removed.
            mAcLogPersist.remove(System.currentTimeMillis() - mLogExpiredTimeMillis);
        }
    }

    /**
     * 上报日志
     */
    public void upload(int priority) {
        // Trimming happens before fetching, so the batch comes from a store already within its
        // limit.
        mAcLogPersist.limitSize(mPersistLogLimitCount);

        long nowMillis = System.currentTimeMillis();
        //  Map<id, content>
        final Map<Integer, String> datas = mAcLogPersist.fetch(nowMillis, priority, mUploadLogOnceLimitCount);
        if(datas == null || datas.isEmpty()) {
            return;
        }
        if(log.isDebugEnabled()) {
            log.debug("aclog#upload#upload log count=" + datas.size());
        }

        mAcLogReport.upload(datas.values(), new IAcLogReportListener() {
            @Override
            public void onUploadSuccess() {
                // Sent rows are deleted only here, so after a failure they stay in the store and
                // are fetched again by a later upload.
                mAcLogPersist.remove(datas.keySet());
            }

            @Override
            public void onUploadFailed(Exception e) {
                log.error(e);
            }
        });
    }


    /**
     * 异步上报日志
     */
    public void uploadAsync(final int priority) {
        executeUploadAsync(new Runnable() {
            @Override
            public void run() {
                upload(priority);
            }
        });
    }

    /**
     * 异步上报单条日志
     */
    public void uploadAsync(AcLogItemBase logItem) {
        // A null item is ignored before any task is scheduled.
        if(logItem == null) {
            return;
        }
        final AcLogItemBase acLogItem = logItem;
        executeUploadAsync(new Runnable() {
            @Override
            public void run() {
                final IAcLogReport logReport = getAcLogReport();
                if(logReport == null) {
                    return;
                }

                // The content is built on the executor thread, and empty content sends nothing.
                final String content = acLogItem.buildUploadContent();
                if(content == null || content.isEmpty()) {
                    return;
                }
                logReport.upload(content, new IAcLogReportListener() {
                    @Override
                    public void onUploadSuccess() {
                        // do nothing
                    }

                    @Override
                    public void onUploadFailed(Exception e) {
                        log.error(e);
                        // On failure, the item chooses between writing its content straight to the
                        // store, stamped now with its priority, or going back to the cache to be
                        // flushed later.
                        if(acLogItem.persistDirectlyWhenUploadFailed()) {
                            // 直接持久化该日志
                            IAcLogPersist logPersist = getAcLogPersist();
                            if(logPersist != null) {
                                logPersist.add(System.currentTimeMillis(), acLogItem.getPriority(), content);
                            }
                        } else {
                            IAcLogCache cacheLog = getAcLogCache();
                            if(cacheLog != null) {
                                cacheLog.addCache(acLogItem);
                            }
                        }
                    }
                });
            }
        });
    }

    public long getAcGroupId() {
        return mAcGroupId;
    }

    public IAcLogAppender getAcLogAppender() {
        return mAcLogAppender;
    }

    public IAcLogCache getAcLogCache() {
        return mAcLogCache;
    }

    public IAcLogPersist getAcLogPersist() {
        return mAcLogPersist;
    }

    public IAcLogReport getAcLogReport() {
        return mAcLogReport;
    }

    public AcLogItem newAcLogItem(@NonNull String dimension) {
        return AcLogItem.build(this, dimension);
    }

    public void onStop() {
        triggerPersist();
    }

    public void setAcGroupId(long acGroupId) {
        mAcGroupId = acGroupId;
    }

    public void setUploadAsyncExecutor(Executor uploadAsyncExecutor) {
        this.mUploadAsyncExecutor = uploadAsyncExecutor;
    }

    /**
     * 设置上报日志批量大小
     *
     * @param limitCount 上报日志批量大小
     */
    public void setUploadLogOnceLimitCount(int limitCount) {
        // Accepts values in the range (10, 500], so 10 is rejected and 500 accepted.
        if(MIN_UPLOAD_ONCE_COUNT < limitCount && limitCount <= MAX_UPLOAD_ONCE_COUNT) {
            mUploadLogOnceLimitCount = limitCount;
        }
    }

}
