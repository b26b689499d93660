/*
 * Keeps one process-wide instance that starts the aclog StatService with the application context
 * and registers one LogStat for each of the two types "stat" and "tech". Callers build BizLogItem
 * objects through the LogStat of the matching type and can hand work to the shared executor taken
 * from ThreadUtils. Each method first asks InstrumentAPI whether the static surgeon flag supports
 * its id; if so, it returns the result of surgeon$dispatch and skips its own body.
 */
package com.gallafen.common.stat;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.aclog.StatService;

import app.GlobalContext;
import threads.ThreadUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class StatLogManager {
    /**
     * Maps each stat type to its registered LogStat; it is filled only in the constructor, so
     * later lookups read a fixed set of two entries.
     */
    private final Map<String, LogStat> logStats = new HashMap<>(2);
    private static StatLogManager instance;

    private final Executor executor = ThreadUtils.getExecutor();

    private StatLogManager(Context context) {
        StatService.startStat(context);

        // StatService.startStat runs before these registrations, so every LogStat is registered on
        // a service that has already started.
        List<String> types = Arrays.asList(new String[]{"stat", "tech"});
        for (String type : types) {
            LogStat logStat = new LogStat(context, type);
            StatService.registerStat(logStat);
            logStats.put(type, logStat);
        }
    }

    public static StatLogManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1533854978")) {
            return (StatLogManager) surgeon.surgeon$dispatch("-1533854978", new Object[0]);
        }
        // The check is repeated inside the lock so that two threads racing through the first null
        // check still build only one instance.
        if (instance == null) {
            synchronized (StatLogManager.class) {
                if (instance == null) {
                    instance = new StatLogManager(GlobalContext.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    private LogStat getLogStat(String statType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "668649334")) {
            return (LogStat) surgeon.surgeon$dispatch("668649334", new Object[]{this, statType});
        }
        LogStat result = logStats.get(statType);
        // Unknown or null types fall back to the "stat" entry, so "tech" returns its own LogStat
        // while "foo" returns the "stat" one.
        return result == null ? logStats.get("stat") : result;
    }

    BizLogItem createBizLogItem(String logKey, String statType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "414496479")) {
            return (BizLogItem) surgeon.surgeon$dispatch("414496479", new Object[]{this, logKey, statType});
        }
        // The statType is used both to pick the LogStat and as an argument to create, so an
        // unknown type is still passed through as given.
        return getLogStat(statType).create(logKey, statType);
    }

    public void execute(Runnable runnable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-966676236")) {
            surgeon.surgeon$dispatch("-966676236", new Object[]{this, runnable});
            return;
        }
        executor.execute(runnable);
    }

    private static transient ISurgeon $surgeonFlag;
}
