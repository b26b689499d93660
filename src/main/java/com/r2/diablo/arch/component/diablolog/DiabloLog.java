/*
 * Keeps one log pipeline per business name in a static registry and moves records between an
 * in-memory cache, a local store and a report channel. The four-argument register wires up a
 * DiabloLogDao store, a DiabloDefaultCache over that same store, a stat adapter and a
 * single-thread upload executor. Registration must happen before getLogInstance. Batch upload caps
 * the store, fetches one priority's records and deletes them only after a confirmed report.
 * Single-item upload reports straight away and, on failure, hands the item back to the store or
 * the cache. A process-wide ON_STOP observer installed by init, and the static onStop, flush every
 * registered cache.
 */
package com.r2.diablo.arch.component.diablolog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.aclog.AbstractStat;
import com.r2.diablo.arch.component.aclog.AcLog;
import com.r2.diablo.arch.component.aclog.AcLogPathQueue;
import com.r2.diablo.arch.component.aclog.IAcLogAppender;
import com.r2.diablo.arch.component.aclog.IAcLogPersist;

import logging.AcLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DiabloLog {
    /**
     * Each method of this class, apart from the constructor, reads this hook first. When
     * InstrumentAPI.support accepts the method's id, the call goes to surgeon$dispatch with the
     * receiver and arguments, and the local body is skipped. The anonymous classes below carry
     * their own copy and repeat the same check.
     */
    private static transient ISurgeon $surgeonFlag;
    public static final String BUILD = String.valueOf(231027110652L);
    private static final AcLogger L = AcLogger.getLogger(AcLog.class.getName());

    public static final int TIME_SECOND_MILLIS = 1000;
    /**
     * The derived constants are 60,000 ms per minute, 3,600,000 per hour, 86,400,000 per day and
     * 604,800,000 per week, all well inside int range.
     */
    public static final int TIME_MINUTE_MILLIS =  60 * TIME_SECOND_MILLIS;
    public static final int TIME_HOUR_MILLIS = 60 * TIME_MINUTE_MILLIS;
    public static final int TIME_DAY_MILLIS = 24 * TIME_HOUR_MILLIS;
    public static final int TIME_WEEK_MILLIS = 7 * TIME_DAY_MILLIS;

    /**
     * 存放多个biz的日志对象
     */
    private static final ConcurrentMap<String, DiabloLog> xDataLogHashMap = new ConcurrentHashMap<String, DiabloLog>();

    /**
     * Stat used when register receives a null IDiabloLogStat. It gives 120,000 ms for low
     * priority, 30,000 ms for high priority and 10,000 ms for the flush interval.
     */
    static IDiabloLogStat defaultStat =  new IDiabloLogStat() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public int lowPrioritySendInterval() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1099511831")) {
                return (Integer) surgeon.surgeon$dispatch("-1099511831", new Object[]{this});
            }
            return 2 * 60 * 1000;
        }

        @Override
        public int highPrioritySendInterval() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1694854671")) {
                return (Integer) surgeon.surgeon$dispatch("1694854671", new Object[]{this});
            }
            return 30 * 1000;
        }

        @Override
        public int logFlushInterval() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "297218237")) {
                return (Integer) surgeon.surgeon$dispatch("297218237", new Object[]{this});
            }
            return 10 * 1000;
        }
    };

    /**
     * 日志分组ID
     */
    private long mAcGroupId = 0;
    /**
     * Default age limit of 604,800,000 ms. setLogExpiredTimeMillis accepts only values greater
     * than one day.
     */
    protected long mLogExpiredTimeMillis = 7 * TIME_DAY_MILLIS;
    /**
     * Upper bound handed to limitSize before every batch upload. The setter range is 100 exclusive
     * to 10,000 inclusive.
     */
    protected int mPersistLogLimitCount = 10_000;
    /**
     * Maximum number of records fetched per batch upload. The setter range is 10 exclusive to 500
     * inclusive.
     */
    protected int mUploadLogOnceLimitCount = 40;
    private static final int MIN_UPLOAD_ONCE_COUNT = 10;
    private static final int MAX_UPLOAD_ONCE_COUNT = 500;
    private static final int MIN_PERSIST_COUNT = 100;
    private static final int MAX_PERSIST_COUNT = 10_000;

    /**
     * Created lazily on the first setNestFragment call, so it is null until then.
     */
    private Map<String, String> nestFragmentList;

    /**
     * 日志缓存
     */
    private final IDiabloLogCache mAcLogCache;
    /**
     * 上报实现
     */
    private final IDiabloLogReport mAcLogReport;
    /**
     * 日志持久实现
     */
    private final IAcLogPersist mAcLogPersist;
    /**
     * 默认的日志附加参数
     */
    private final IAcLogAppender mAcLogAppender;

    /**
     * 业务名称
     */
    private String mBizName;
    /**
     * 上传的线程池
     */
    private Executor mUploadAsyncExecutor;

    private final DiabloStatService statService;

    /**
     * The name, cache, store and reporter are required and cause an IllegalArgumentException when
     * null. The appender is not checked.
     */
    public DiabloLog(@NonNull String bizName, IDiabloLogCache acLogCache, IAcLogPersist logPersist, IDiabloLogReport logReport, IAcLogAppender acLogAppender, @NonNull IDiabloLogStat diabloStat) {
        if (bizName == null || acLogCache == null || logPersist == null || logReport == null) {
            throw new IllegalArgumentException("parameter error");
        }
        this.mBizName = bizName;
        this.mAcLogCache = acLogCache;
        this.mAcLogPersist = logPersist;
        this.mAcLogReport = logReport;
        this.mAcLogAppender = acLogAppender;

        // Adapter handed to DiabloStatService. Interval queries are forwarded to diabloStat, flush
        // goes to this log's cache, and send(priority) runs upload(priority) synchronously on
        // whatever thread calls it.
        AbstractStat logStat = new AbstractStat() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public int lowPrioritySendInterval() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-270053020")) {
                    return (Integer) surgeon.surgeon$dispatch("-270053020", new Object[]{this});
                }
                return diabloStat.lowPrioritySendInterval();
            }

            @Override
            public int highPrioritySendInterval() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1638274036")) {
                    return (Integer) surgeon.surgeon$dispatch("1638274036", new Object[]{this});
                }
                return diabloStat.highPrioritySendInterval();
            }

            @Override
            public int logFlushInterval() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1897565090")) {
                    return (Integer) surgeon.surgeon$dispatch("1897565090", new Object[]{this});
                }
                return diabloStat.logFlushInterval();
            }

            @Override
            public void flush() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-51695118")) {
                    surgeon.surgeon$dispatch("-51695118", new Object[]{this});
                    return;
                }
                mAcLogCache.flush();
            }

            @Override
            public void send(int priority) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-1003687497")) {
                    surgeon.surgeon$dispatch("-1003687497", new Object[]{this, Integer.valueOf(priority)});
                    return;
                }
                DiabloLog.this.upload(priority);
            }
        };

        // The stat service is built last, so by this point every field the adapter reaches has
        // been assigned.
        statService = new DiabloStatService(bizName, logStat);
    }


    public static synchronized DiabloLog getLogInstance(String biz) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-460900356")) {
            return (DiabloLog) surgeon.surgeon$dispatch("-460900356", new Object[]{biz});
        }
        // An unregistered name throws rather than returning null, so register has to run first for
        // that business.
        ConcurrentMap<String, DiabloLog> tmp = xDataLogHashMap;
        if (!tmp.containsKey(biz)) {
            throw new IllegalStateException("must call register() method first");
        }
        return tmp.get(biz);
    }

    /**
     * 初始化日志
     */
    public static void init() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-633163407")) {
            surgeon.surgeon$dispatch("-633163407", new Object[0]);
            return;
        }
        // Installs a single process-level ON_STOP observer that flushes every registered log's
        // cache when the app goes to the background.
        L.d("log init");
        Runnable runnable = new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-1344197556")) {
                    surgeon.surgeon$dispatch("-1344197556", new Object[]{this});
                    return;
                }
                // The lambda is only reached through the runnable below, which always runs it on
                // the main thread.
                ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
                    private static transient ISurgeon $surgeonFlag;

                    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                    private void onAppBackground() {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-510096652")) {
                            surgeon.surgeon$dispatch("-510096652", new Object[]{this});
                            return;
                        }
                        L.d("app stop , trigger persist");
                        // Iterates the registry as it is at stop time, so logs registered after
                        // init are still covered.
                        for (DiabloLog log : xDataLogHashMap.values()) {
                            log.triggerPersist();
                        }
                    }
                });
            }
        };

        // Runs the observer setup inline when already on the main thread. Otherwise it is posted
        // to the main looper, so from a background thread the observer exists only once that
        // message runs.
        Looper looper = Looper.myLooper();
        if (looper == null || looper != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 生命周期停止
     */
    public static void onStop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1177927520")) {
            surgeon.surgeon$dispatch("1177927520", new Object[0]);
            return;
        }
        // Same flush as the lifecycle observer, but callable directly.
        L.d("app is stop, do flush");
        for (DiabloLog xLog : xDataLogHashMap.values()) {
            // Each log is wrapped separately so that an exception from one log is logged and the
            // rest are still flushed.
            try {
                xLog.triggerPersist();
            } catch (Exception e) {
                L.e(e);
            }
        }
    }


    /**
     * 注册日志
     *
     * @param context   上下文
     * @param diabloLog 日志
     * @return 日志
     */
    public static synchronized DiabloLog register(Context context, @NonNull DiabloLog diabloLog) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1630457652")) {
            return (DiabloLog) surgeon.surgeon$dispatch("-1630457652", new Object[]{context, diabloLog});
        }
        // Stores the caller-built instance under its own biz name and replaces any existing entry
        // for that name. The replaced instance is not released here.
        xDataLogHashMap.put(diabloLog.getBizName(), diabloLog);
        return diabloLog;
    }

    /**
     * 释放缓存的日志
     */
    public static synchronized void releaseAll() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1308016935")) {
            surgeon.surgeon$dispatch("1308016935", new Object[0]);
            return;
        }
        // Releases each instance (persist, close store, stop stats) before clearing, and
        // afterwards getLogInstance throws for every name until register is called again.
        for (DiabloLog biz : xDataLogHashMap.values()) {
            biz.release();
        }
        xDataLogHashMap.clear();
    }

    /*
     * 通过开放此接口，业务方可以选择利用已有的日志机制去发起页面PV日志
     *
     */

    public void addPVLog(String page) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "304890574")) {
            surgeon.surgeon$dispatch("304890574", new Object[]{this, page});
            return;
        }
        // A null or empty page is ignored. Otherwise a "pageview" item typed with the page is
        // committed, and the page is recorded as a source in AcLogPathQueue.
        if (!TextUtils.isEmpty(page)) {
            newLogItem("pageview").addType(page).addLt().commit();
            AcLogPathQueue.getInstance().addFrom(page);
        }
    }

    //------------------------------------------------ 执行异步上传的逻辑 ------------------------------------------------

    void executeUploadAsync(Runnable runnable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1823958407")) {
            surgeon.surgeon$dispatch("-1823958407", new Object[]{this, runnable});
            return;
        }
        // With no executor set, the runnable is dropped and only a warning is logged. Instances
        // from the four-argument register always get a single-thread executor.
        if (this.mUploadAsyncExecutor != null) {
            mUploadAsyncExecutor.execute(runnable);
        }else {
            L.w("mUploadAsyncExecutor == null");
        }
    }


    //------------------------------------------------ 日志的触发与上传 ------------------------------------------------

    public void uploadAsync(final int priority) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1866697035")) {
            surgeon.surgeon$dispatch("-1866697035", new Object[]{this, Integer.valueOf(priority)});
            return;
        }
        // Moves upload(priority) onto the upload executor, so on a single-thread executor
        // successive batch uploads run one after another.
        executeUploadAsync(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1143315277")) {
                    surgeon.surgeon$dispatch("1143315277", new Object[]{this});
                    return;
                }
                upload(priority);
            }
        });
    }

    /**
     * 触发持久化
     */
    public void triggerPersist(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "736002821")) {
            surgeon.surgeon$dispatch("736002821", new Object[]{this});
            return;
        }
        // Flushes the in-memory cache and logs the elapsed milliseconds and process id. Any
        // Throwable from the flush is logged, not thrown, so callers such as release carry on.
        long beginTime = System.currentTimeMillis();
        try {
            mAcLogCache.flush();
        }catch (Throwable e){
            L.e(e);
        }
        L.d("aclog#persist#triggerPersist complete time:" + (System.currentTimeMillis() - beginTime) + " pid:" + android.os.Process.myPid());
    }

    /**
     * 触发删除过期的日志
     */
    public void triggerRemoveExpires(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "104013385")) {
            surgeon.surgeon$dispatch("104013385", new Object[]{this});
            return;
        }
        // The cutoff is the current time minus the age limit. With the 7-day default at a clock of
        // 1,000,000,000 ms, remove receives 395,200,000.
        if (mAcLogPersist != null) {
            long ts = System.currentTimeMillis() - mLogExpiredTimeMillis;
            mAcLogPersist.remove(ts);
        }
    }

    /**
     * 上传优先级为priority的待上报日志
     *
     * @param priority 上传优先级
     */
    public void upload(int priority) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1723165475")) {
            surgeon.surgeon$dispatch("1723165475", new Object[]{this, Integer.valueOf(priority)});
            return;
        }
        // The store is trimmed to the persist limit before fetching, so a batch is drawn from at
        // most that many records.
        mAcLogPersist.limitSize(mPersistLogLimitCount);
        // The current time is passed to fetch as the batch id, together with the priority and the
        // per-batch limit (40 by default).
        final long logId = System.currentTimeMillis();
        final Map<Integer, String> datas = mAcLogPersist.fetch(logId, priority, mUploadLogOnceLimitCount);

        // A null or empty fetch sends nothing and calls no listener.
        if (datas != null && !datas.isEmpty()) {
            if (L.isDebugEnabled()) {
                L.d("aclog#upload#upload log count=" + datas.size());
            }
            mAcLogReport.upload(datas.values(), new IDiabloLogReportListener() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onUploadSuccess() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "-488639945")) {
                        surgeon.surgeon$dispatch("-488639945", new Object[]{this});
                        return;
                    }
                    // Deletes exactly the keys of this batch, captured in datas, so records added
                    // after the fetch are not affected.
                    mAcLogPersist.remove(datas.keySet());
                }

                @Override
                public void onUploadFailed(Exception exception) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "-2021433197")) {
                        surgeon.surgeon$dispatch("-2021433197", new Object[]{this, exception});
                        return;
                    }
                    // On failure the batch is only logged. The records stay in the store and are
                    // fetched again by a later upload of the same priority.
                    L.e(exception);
                }
            });
        }
    }

    public String getNestFragment(String nestKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-323408565")) {
            return (String) surgeon.surgeon$dispatch("-323408565", new Object[]{this, nestKey});
        }
        // Returns null both for an unknown key and before any fragment has been set.
        return nestFragmentList != null ? nestFragmentList.get(nestKey) : null;
    }

    public synchronized void release() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "450404738")) {
            surgeon.surgeon$dispatch("450404738", new Object[]{this});
            return;
        }
        // The three steps run in order inside one try. If close throws, stop is skipped and the
        // exception is only logged.
        try {
            triggerPersist();
            getAcLogPersist().close();
            getStatService().stop();
        }catch (Exception e){
            L.e(e);
        }
    }

    /**
     * 设置日志过期时间
     * @param logExpiredTimeMillis 日志过期时间
     */
    public void setLogExpiredTimeMillis(long logExpiredTimeMillis) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1841331439")) {
            surgeon.surgeon$dispatch("-1841331439", new Object[]{this, Long.valueOf(logExpiredTimeMillis)});
            return;
        }
        // The check is strictly greater than 86,400,000, so exactly one day is ignored. An
        // accepted value removes expired records at once with the new limit.
        if(logExpiredTimeMillis > TIME_DAY_MILLIS){
            this.mLogExpiredTimeMillis = logExpiredTimeMillis;
            triggerRemoveExpires();
        }
    }

    public void setNestFragment(String nestKey, String nestFragment) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2005469709")) {
            surgeon.surgeon$dispatch("-2005469709", new Object[]{this, nestKey, nestFragment});
            return;
        }
        // A null fragment deletes the key instead of storing null, so getNestFragment returns null
        // in both cases.
        if (nestFragmentList == null) {
            nestFragmentList = new HashMap<String, String>();
        }
        if (nestFragment != null) {
            nestFragmentList.put(nestKey, nestFragment);
        } else {
            nestFragmentList.remove(nestKey);
        }
    }

    public void setPersistLogLimitCount(int persistLogLimitCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1785024704")) {
            surgeon.surgeon$dispatch("1785024704", new Object[]{this, Integer.valueOf(persistLogLimitCount)});
            return;
        }
        // For example, 100 is rejected while 101 and 10,000 are accepted. An accepted limit is
        // applied to the store immediately, not only at the next upload.
        if(MIN_PERSIST_COUNT < persistLogLimitCount && persistLogLimitCount <= MAX_PERSIST_COUNT){
            this.mPersistLogLimitCount = persistLogLimitCount;
            mAcLogPersist.limitSize(persistLogLimitCount);
        }
    }

    public void setUploadLogOnceLimitCount(int uploadLogOnceLimitCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "173920696")) {
            surgeon.surgeon$dispatch("173920696", new Object[]{this, Integer.valueOf(uploadLogOnceLimitCount)});
            return;
        }
        // Accepts 11 to 500. For example, 10 and 501 leave the current value unchanged.
        if(MIN_UPLOAD_ONCE_COUNT < uploadLogOnceLimitCount && uploadLogOnceLimitCount <= MAX_UPLOAD_ONCE_COUNT){
            this.mUploadLogOnceLimitCount = uploadLogOnceLimitCount;
        }
    }

    /**
     * 异步上传日志
     *
     * @param logItem 日志
     */
    public void uploadAsync(final DiabloLogItemBase logItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1694025544")) {
            surgeon.surgeon$dispatch("-1694025544", new Object[]{this, logItem});
            return;
        }
        // A null item is ignored before any work is queued.
        if (logItem == null) {
            return;
        }
        executeUploadAsync(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-664139186")) {
                    surgeon.surgeon$dispatch("-664139186", new Object[]{this});
                    return;
                }
                // Sends a single item's built content immediately, without going through the cache
                // or store first. Null or empty content is dropped silently.
                IDiabloLogReport report = getAcLogReport();

                if (report == null) {
                    return;
                }
                final String content = logItem.buildUploadContent();
                if (content == null || content.isEmpty()) {
                    return;
                }
                report.upload(content, new IDiabloLogReportListener() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onUploadFailed(Exception exception) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-649322401")) {
                            surgeon.surgeon$dispatch("-649322401", new Object[]{this, exception});
                            return;
                        }
                        L.e(exception);
                        // On a failed send, the item's own flag chooses its fate. It is either
                        // written straight into the store under the current time and its priority,
                        // so a later batch upload picks it up, or it is put back into the
                        // in-memory cache.
                        if (logItem.persistDirectlyWhenUploadFailed()) {
                            IAcLogPersist persist = getAcLogPersist();
                            if (persist != null) {
                                persist.add(System.currentTimeMillis(), logItem.getPriority(), content);
                            }
                        }else {
                            IDiabloLogCache aclogCache = getAcLogCache();
                            if (aclogCache != null) {
                                aclogCache.addCache(logItem);
                            }
                        }
                    }

                    @Override
                    public void onUploadSuccess() {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-1732931581")) {
                            surgeon.surgeon$dispatch("-1732931581", new Object[]{this});
                            return;
                        }
                    }
                });
            }
        });
    }

    @NonNull
    public static synchronized DiabloLog register(Context context, String biz, IDiabloLogStat diabloStat, IDiabloLogReport acLogReport) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1495972560")) {
            return (DiabloLog) surgeon.surgeon$dispatch("1495972560", new Object[]{context, biz, diabloStat, acLogReport});
        }
        // A name that is already registered returns the existing instance, and the stat and
        // reporter passed in are ignored.
        L.d(String.format("register log : %1$s", biz));

        ConcurrentMap<String, DiabloLog> hashMap = xDataLogHashMap;
        if (!hashMap.containsKey(biz)) {
            IAcLogPersist logPersist = new DiabloLogDao(context, biz);
            // If the database fails to open, it is closed (a close error is only logged) and an
            // IllegalStateException is thrown, so nothing is registered for that name.
            if (!logPersist.initDbSuccess()) {
                try {
                    logPersist.close();
                } catch (Exception e) {
                    L.e(e);
                }
                throw new IllegalStateException("log db init failed : " + biz);
            }
            /* init default AcLogAppender */
            IAcLogAppender logAppender = new IAcLogAppender() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public String[] appenderKeySets() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "-1313410142")) {
                        return (String[]) surgeon.surgeon$dispatch("-1313410142", new Object[]{this});
                    }
                    // empty
                    return new String[0];
                }

                @Override
                public String getAppenderValue(String pair) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "-1322726788")) {
                        return (String) surgeon.surgeon$dispatch("-1322726788", new Object[]{this, pair});
                    }
                    return null;
                }
            };

            // The cache writes into the same store that upload reads from and that release closes.
            DiabloDefaultCache aclogCache = new DiabloDefaultCache(logPersist);

            if (diabloStat == null) {
                diabloStat = defaultStat;
            }

            // A null acLogReport reaches this constructor and causes its IllegalArgumentException
            // after the database has been opened.
            DiabloLog log = new DiabloLog(biz,
                    aclogCache,
                    logPersist,
                    acLogReport,
                    logAppender,
                    diabloStat);
            // Each registered log gets its own single-thread executor, so uploads for one business
            // run in submission order.
            log.setUploadAsyncExecutor(Executors.newSingleThreadExecutor());
            hashMap.put(biz, log);
            return log;
        } else {
            L.d("already register log : " + biz);
            // If the lookup yields null, the entry is removed and registration is retried, which
            // takes the creation branch above.
            DiabloLog log = hashMap.get(biz);
            if (log != null) {
                return log;
            } else {
                hashMap.remove(biz);
                return register(context, biz, diabloStat, acLogReport);
            }
        }
    }

    public long getAcGroupId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1911211635")) {
            return ((Long) surgeon.surgeon$dispatch("1911211635", new Object[]{this})).longValue();
        }
        return mAcGroupId;
    }

    public IAcLogAppender getAcLogAppender() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1169469996")) {
            return (IAcLogAppender) surgeon.surgeon$dispatch("1169469996", new Object[]{this});
        }
        return mAcLogAppender;
    }

    public IDiabloLogCache getAcLogCache() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "278859068")) {
            return (IDiabloLogCache) surgeon.surgeon$dispatch("278859068", new Object[]{this});
        }
        return mAcLogCache;
    }

    public IAcLogPersist getAcLogPersist() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-875608484")) {
            return (IAcLogPersist) surgeon.surgeon$dispatch("-875608484", new Object[]{this});
        }
        return mAcLogPersist;
    }

    public IDiabloLogReport getAcLogReport() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-589369486")) {
            return (IDiabloLogReport) surgeon.surgeon$dispatch("-589369486", new Object[]{this});
        }
        return mAcLogReport;
    }

    public String getBizName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-113155769")) {
            return (String) surgeon.surgeon$dispatch("-113155769", new Object[]{this});
        }
        return mBizName;
    }

    @NonNull
    public DiabloStatService getStatService() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1726800113")) {
            return (DiabloStatService) surgeon.surgeon$dispatch("1726800113", new Object[]{this});
        }
        return statService;
    }

    public DiabloLogItem newLogItem(String action) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1117424541")) {
            return (DiabloLogItem) surgeon.surgeon$dispatch("1117424541", new Object[]{this, action});
        }
        // The item is built against this instance, so committing it goes to this log.
        return DiabloLogItem.build(this, action);
    }

    //------------------------------------------------ setter ------------------------------------------------

    public void setAcGroupId(long acGroupId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1581573785")) {
            surgeon.surgeon$dispatch("1581573785", new Object[]{this, Long.valueOf(acGroupId)});
            return;
        }
        mAcGroupId = acGroupId;
    }

    public void setLastCommitTime(long lg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1686792407")) {
            surgeon.surgeon$dispatch("1686792407", new Object[]{this, Long.valueOf(lg)});
            return;
        }
        // Forwarded unchanged to the stat service, which keeps the value.
        statService.setLastCommitTime(lg);
    }

    public void setUploadAsyncExecutor(Executor uploadAsyncExecutor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1053146273")) {
            surgeon.surgeon$dispatch("1053146273", new Object[]{this, uploadAsyncExecutor});
            return;
        }
        // Later async uploads use the new executor. Setting null makes executeUploadAsync drop
        // tasks with a warning.
        mUploadAsyncExecutor = uploadAsyncExecutor;
    }


}
