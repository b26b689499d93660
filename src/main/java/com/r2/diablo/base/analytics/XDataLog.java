/*
 * Wraps one static AcLog so callers use static methods instead of holding an instance. init builds
 * the AcLog from a DAO-backed cache, a reporter and an appender. It starts StatService and
 * registers a timing policy whose flush persists logs and whose send uploads them by priority
 * order. uninit releases these pieces in reverse, and later init calls build them again. Every
 * other method reads the shared static sAcLog, so init must have run and uninit must not have run
 * since.
 */
package com.r2.diablo.base.analytics;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.aclog.AbstractStat;
import com.r2.diablo.arch.component.aclog.AcLog;
import com.r2.diablo.arch.component.aclog.AcLogItem;
import com.r2.diablo.arch.component.aclog.IAcLogAppender;
import com.r2.diablo.arch.component.aclog.IAcLogCache;
import com.r2.diablo.arch.component.aclog.IAcLogPersist;
import com.r2.diablo.arch.component.aclog.IAcLogReport;
import com.r2.diablo.arch.component.aclog.StatService;
import com.r2.diablo.base.analytics.adapter.AcLogAppender;
import com.r2.diablo.arch.component.aclog.DefaultAcLogCache;
import com.r2.diablo.arch.component.aclog.DefaultAcLogDao;
import com.r2.diablo.base.analytics.adapter.AcLogReport;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 封装了 {@link AcLog}，它是一套日志上报框架，提供数据本地持久化、打包上传等功能
 *
 */
public class XDataLog {

    /**
     * Static hook checked at the start of each method; when it supports a method's id, the call
     * goes to it and the rest of the body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Null until init and again after uninit; it serves as the "already initialised" flag.
     */
    private static AcLog sAcLog;

    /**
     * 统计日志的优先级策略，按优先级定时发送日志
     */
    private static AbstractStat sAbstractStat;

    /**
     * Created in init and shut down in uninit, together with sAcLog.
     */
    private static ExecutorService sUploadExecutor;

    /**
     * Synchronized together with uninit, so parallel calls cannot build two AcLogs; the Context is
     * used only by the first call that finds sAcLog null.
     */
    public static synchronized void init(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1574825047")) {
            surgeon.surgeon$dispatch("1574825047", new Object[]{context});
            return;
        }
        if (sAcLog == null) {
            // One DAO instance backs both the cache and the persist slot, so both see the same
            // stored logs.
            DefaultAcLogDao acLogDao = new DefaultAcLogDao(context);
            sAcLog = new AcLog(new DefaultAcLogCache(acLogDao),
                    acLogDao,
                    new AcLogReport(context),
                    new AcLogAppender(context));
            StatService.startStat(context);
            // Gives StatService its timing: a flush every 10 s, high-priority sends every 30 s and
            // low-priority sends every 2 min (2*60*1000 = 120000 ms).
            sAbstractStat = new AbstractStat() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public int logFlushInterval() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1875842754")) {
                        return (Integer) surgeon.surgeon$dispatch("1875842754", new Object[]{this});
                    }
                    return 10 * 1000;
                }

                @Override
                public void flush() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "496917202")) {
                        surgeon.surgeon$dispatch("496917202", new Object[]{this});
                        return;
                    }
                    // A flush goes through the public static triggerPersist, which uses the
                    // current sAcLog.
                    XDataLog.triggerPersist();
                }

                @Override
                public int highPrioritySendInterval() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "489520916")) {
                        return (Integer) surgeon.surgeon$dispatch("489520916", new Object[]{this});
                    }
                    return 30 * 1000;
                }

                @Override
                public int lowPrioritySendInterval() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "-30014908")) {
                        return (Integer) surgeon.surgeon$dispatch("-30014908", new Object[]{this});
                    }
                    return 2 * 60 * 1000;
                }

                @Override
                public void send(int order) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "-455075177")) {
                        surgeon.surgeon$dispatch("-455075177", new Object[]{this, order});
                        return;
                    }
                    // The order StatService passes picks which priority group of logs AcLog
                    // uploads.
                    sAcLog.upload(order);
                }
            };
            /**
             * 强制设置日志的上传在同一个线程池中
             */
            sUploadExecutor = Executors.newSingleThreadExecutor();
            sAcLog.setUploadAsyncExecutor(sUploadExecutor);
            // Registered last, after sAcLog and the upload executor are ready, because the stat's
            // send callback uses sAcLog.
            StatService.registerStat(sAbstractStat);
        }
    }

    public final static int TIME_SECOND_MILLIS = 1000;
    public final static int TIME_MINUTE_MILLIS = 60 * 1000;
    public final static int TIME_HOUR_MILLIS = 60 * 60 * 1000;
    public final static int TIME_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * All five fit in an int: the largest, 7*24*60*60*1000, is 604800000, below Integer.MAX_VALUE
     * of 2147483647.
     */
    public final static int TIME_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;

    /**
     * 与上面的init成对使用，当组件不需要使用日志服务时，需要释放相关的资源
     */
    public static synchronized void uninit() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1524489432")) {
            surgeon.surgeon$dispatch("1524489432", new Object[0]);
            return;
        }
        // Does nothing if init never ran or uninit already ran, so a second call is harmless.
        if (sAcLog != null) {
            // Persistence is closed and the stat unregistered before sAcLog is cleared, so no
            // scheduled flush or send runs against a closed store or a null AcLog.
            sAcLog.getAcLogPersist().close();
            StatService.unregisterStat(sAbstractStat);
            sAcLog = null;
            // shutdown lets tasks already queued finish but accepts no new ones.
            sUploadExecutor.shutdown();
            sUploadExecutor = null;
            StatService.stopStat();
        }
    }

    /**
     * 插件统计写入上传
     */
    public static void upload(int order) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2023189501")) {
            surgeon.surgeon$dispatch("-2023189501", new Object[]{order});
            return;
        }
        // Skips the call while StatService already has a priority stat running for this order.
        // Otherwise it resets that stat's timer and uploads now, so a manual upload also pushes
        // back the next timed send.
        if (!StatService.isRunningPriorityStat(order, sAbstractStat)) {
            StatService.resetPriorityStat(order, sAbstractStat);
            sAcLog.upload(order);
        }
    }

    /**
     * 插件统计写入异步上传
     */
    public static void uploadAsync(int order) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1476404779")) {
            surgeon.surgeon$dispatch("-1476404779", new Object[]{order});
            return;
        }
        // Same guard as upload, but the work is handed to AcLog's async path, which runs on
        // sUploadExecutor.
        if (!StatService.isRunningPriorityStat(order, sAbstractStat)) {
            StatService.resetPriorityStat(order, sAbstractStat);
            sAcLog.uploadAsync(order);
        }
    }

    /**
     * Each getter and setter below passes straight through to sAcLog, so it fails if called before
     * init or after uninit.
     */
    public static IAcLogAppender getAcAppender() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "963961320")) {
            return (IAcLogAppender) surgeon.surgeon$dispatch("963961320", new Object[0]);
        }
        return sAcLog.getAcLogAppender();
    }

    public static long getAcGroupId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1993463405")) {
            return (Long) surgeon.surgeon$dispatch("-1993463405", new Object[0]);
        }
        return sAcLog.getAcGroupId();
    }

    public static IAcLogCache getAcLogCache() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1696511748")) {
            return (IAcLogCache) surgeon.surgeon$dispatch("-1696511748", new Object[0]);
        }
        return sAcLog.getAcLogCache();
    }

    public static IAcLogPersist getAcLogPersist() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "831347068")) {
            return (IAcLogPersist) surgeon.surgeon$dispatch("831347068", new Object[0]);
        }
        return sAcLog.getAcLogPersist();
    }

    public static IAcLogReport getAcLogReport() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1163234318")) {
            return (IAcLogReport) surgeon.surgeon$dispatch("-1163234318", new Object[0]);
        }
        return sAcLog.getAcLogReport();
    }

    public static AcLogItem newAcLogItem(String logName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "800821293")) {
            return (AcLogItem) surgeon.surgeon$dispatch("800821293", new Object[]{logName});
        }
        return sAcLog.newAcLogItem(logName);
    }

    public static void setAcGroupId(long acGroupId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "795731833")) {
            surgeon.surgeon$dispatch("795731833", new Object[]{acGroupId});
            return;
        }
        sAcLog.setAcGroupId(acGroupId);
    }

    public static void setLogExpiredTimeMillis(long logExpiredTimeMillis) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1491547697")) {
            surgeon.surgeon$dispatch("1491547697", new Object[]{logExpiredTimeMillis});
            return;
        }
        sAcLog.setLogExpiredTimeMillis(logExpiredTimeMillis);
    }

    public static void setPersistLogLimitCount(int persistLogLimitCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "822936544")) {
            surgeon.surgeon$dispatch("822936544", new Object[]{persistLogLimitCount});
            return;
        }
        sAcLog.setPersistLogLimitCount(persistLogLimitCount);
    }

    public static void setUploadLogOnceLimitCount(int uploadLogOnceLimitCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1077687656")) {
            surgeon.surgeon$dispatch("-1077687656", new Object[]{uploadLogOnceLimitCount});
            return;
        }
        sAcLog.setUploadLogOnceLimitCount(uploadLogOnceLimitCount);
    }

    public static void triggerPersist() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2144706085")) {
            surgeon.surgeon$dispatch("2144706085", new Object[0]);
            return;
        }
        sAcLog.triggerPersist();
    }
}
