/*
 * Starts StatService and creates one LogStat for each of the origins "stat" and "tech",
 * registering each with the service. Log-item creation and real-time uploads are routed to the
 * LogStat for the item's alias, falling back to "stat". A lazy singleton is used, so only the
 * config from the first getInstance call takes effect.
 */
package cn.selberix.ucc.core.export.dependencies.impl.stat;

import com.r2.diablo.arch.component.aclog.StatService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import config.StatConfig;

/**
 * Stat: 日志模块底层接口
 */
class StatManager {

    private final Map<String, LogStat> stats = new HashMap<>(2);
    /**
     * A single worker thread, so runnables passed to execute run one at a time in submission
     * order.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    private static StatManager instance;

    public StatManager(final StatConfig statConfig) {
        StatService.startStat(statConfig.context);
        for (String origin : Arrays.asList("stat", "tech")) {
            LogStat logStat = new LogStat(statConfig, origin);
            StatService.registerStat(logStat);
            stats.put(origin, logStat);
        }
    }

    public static StatManager getInstance(final StatConfig statConfig) {
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager(statConfig);
                }
            }
        }
        return instance;
    }

    private LogStat getStat(String alias) {
        LogStat stat = stats.get(alias);
        if (stat == null) {
            return stats.get("stat"); // 确保 BizStat 始终存在
        }
        return stat;
    }

    BizLogItem createLogItem(String bizType, String moduleAlias) {
        // An unknown alias such as "ui" goes to the "stat" LogStat, but the item still keeps "ui"
        // as its alias.
        return getStat(moduleAlias).create(bizType, moduleAlias);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    void upload2(BizLogItem bizLogItem) {
        // Routed by the alias stored on the item, with the same fallback to "stat".
        getStat(bizLogItem.getLogAlias()).upload(bizLogItem);
    }
}
