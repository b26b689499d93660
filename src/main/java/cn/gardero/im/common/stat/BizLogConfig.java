/*
 * Holds upload settings for one business log alias: an on/off switch, a local log cap, flush and
 * send intervals, and a list of sampling rules keyed by action. Defaults depend on the alias
 * ("tech" sends every 45 s, every other alias every 30 s). NGConfig is then asked for key
 * "<alias>LogConfig", with the default as fallback, and parse overlays any JSON keys present.
 * getInstance caches one config per alias, and forbid runs that config's rules against an item's
 * "ac_action". The static interval and count getters build a fresh config on every call instead.
 * Each LogConfig rule samples by percent: on every call, once a day per process, or once a day per
 * device with the decision kept in Prefs.
 */
package cn.gardero.im.common.stat;

import android.os.SystemClock;
import android.text.format.Time;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.r2.diablo.base.config.IConfigParser;
import cn.gardero.im.common.config.NGConfig;
import cn.gardero.im.common.ipc.ProcessManager;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.util.Prefs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BizLogConfig implements IConfigParser<BizLogConfig> {

    /**
     * 静态化的
     */
    private static final Map<String, BizLogConfig> ALIAS_LOG_CONFIG_MAP = new ConcurrentHashMap<>();

    /**
     * 日志别名
     */
    private String logAlias;

    /**
     * 是否开启日志上传
     */
    private boolean enable = true;

    /**
     * 日志本地落盘最大条数
     */
    private int maxLocalLogCount = 10000;

    /**
     * 日志定时写入日志文件的频率
     */
    private int logFlushInterval = 1000 * 10;

    /**
     * 中高优先级的日志发送频率
     * 这里可以理解为4g或者Wi-fi环境下都能发送的日志数据
     */
    private int highPrioritySendInterval = 1000 * 30;

    /**
     * 低优先级的日志发送频率
     * 这里可以理解为只有Wi-fi环境下才能发送的日志
     */
    private int lowPrioritySendInterval = 1000 * 30;

    /**
     * 日志自定义配置
     */
    private final List<LogConfig> logConfigs = new ArrayList<>();

    /**
     * Only the alias "tech" selects the tech defaults. Every other alias, null included, gets the
     * stat defaults.
     */
    private void buildDefault(String logAlias) {
        this.logAlias = logAlias;
        if ("tech".equals(logAlias)) {
            buildTechDefault();
        } else {
            buildStatDefault();
        }
    }

    private void buildStatDefault() {
        this.enable = true;
        this.maxLocalLogCount = 10000;
        this.logFlushInterval = 1000 * 10;
        this.highPrioritySendInterval = 1000 * 30;
        this.lowPrioritySendInterval = 1000 * 30;
    }

    private void buildTechDefault() {
        this.enable = true;
        this.maxLocalLogCount = 10000;
        this.logFlushInterval = 1000 * 10;

        //tech 业务日志的发送频率更低一点
        this.highPrioritySendInterval = 1000 * 45;
        this.lowPrioritySendInterval = 1000 * 45;
    }

    /**
     * 是否禁止上传
     *
     * @return 返回 true: 被禁止上传，返回false：可以上传
     */
    static boolean forbid(BizLogItem logItem) {
        if (logItem == null) {
            return true;
        }

        BizLogConfig bizLogConfig = BizLogConfig.getInstance(logItem.getLogAlias());
        // A disabled config returns false (upload allowed) without consulting any rule.
        if (!bizLogConfig.enable) {
            return false;
        }

        //消息上传策略计算
        final long start = SystemClock.uptimeMillis();
        //获取日志行为
        final String action = logItem.getValue("ac_action");
        // Rules run in list order, and the first rejection forbids the item. Later rules then make
        // no daily roll for this item.
        for (LogConfig logConfig : bizLogConfig.logConfigs) {
            if (!logConfig.canUpload(action, bizLogConfig.logAlias)) {
                IMLog.d("LogConfig", "forbid#logAlias:%s#costTime#action:%s ==> %s",
                        bizLogConfig.logAlias, action, SystemClock.uptimeMillis() - start);
                return true;
            }
        }
        return false;
    }

    @NonNull
    private static BizLogConfig getBizLogConfig(String logAlias) {
        // For example, alias "stat" gives key "statLogConfig".
        String configKey = String.format("%sLogConfig", logAlias);
        BizLogConfig defaultLogConfig = new BizLogConfig();
        defaultLogConfig.buildDefault(logAlias);
        BizLogConfig logConfig = NGConfig.instance().get(configKey, BizLogConfig.class, defaultLogConfig);
        // If NGConfig hands back null, the locally built default is used.
        if (logConfig != null) {
            return logConfig;
        } else {
            return defaultLogConfig;
        }
    }

    /**
     * Reads a freshly fetched config, not the cached instance. When that config is disabled, it
     * returns a fixed 30 s for any alias.
     */
    public static int getHighPrioritySendInterval(String logAlias) {
        BizLogConfig bizLogConfig = getBizLogConfig(logAlias);
        if (!bizLogConfig.enable) {
            return 1000 * 30;
        }
        return bizLogConfig.highPrioritySendInterval;
    }

    @NonNull
    public static BizLogConfig getInstance(String logAlias) {
        // Check-then-put is not atomic, so two threads may each build a config for a new alias,
        // and the last put stays in the map.
        BizLogConfig bizLogConfig = ALIAS_LOG_CONFIG_MAP.get(logAlias);
        if (bizLogConfig == null) {
            bizLogConfig = getBizLogConfig(logAlias);
            ALIAS_LOG_CONFIG_MAP.put(logAlias, bizLogConfig);
        }

        return bizLogConfig;
    }

    public static int getLogFlushInterval(String logAlias) {
        BizLogConfig bizLogConfig = getBizLogConfig(logAlias);
        if (!bizLogConfig.enable) {
            return 1000 * 10;
        }
        return bizLogConfig.logFlushInterval;
    }

    public static int getLowPrioritySendInterval(String logAlias) {
        BizLogConfig bizLogConfig = getBizLogConfig(logAlias);
        if (!bizLogConfig.enable) {
            return 1000 * 30;
        }
        return bizLogConfig.lowPrioritySendInterval;
    }

    public static int getMaxLocalLogCount(String logAlias) {
        BizLogConfig bizLogConfig = getBizLogConfig(logAlias);
        if (!bizLogConfig.enable) {
            return 10000;
        }

        return bizLogConfig.maxLocalLogCount;
    }

    @Override
    public BizLogConfig parse(JSONObject data) {
        // Only keys present in the JSON overwrite fields. Missing keys keep the alias defaults set
        // before parsing.
        this.enable = data.containsKey("enable") ? data.getBooleanValue("enable") : this.enable;
        this.maxLocalLogCount = data.containsKey("maxLocalLogCount") ? data.getIntValue("maxLocalLogCount") : this.maxLocalLogCount;
        this.logFlushInterval = data.containsKey("logFlushInterval") ? data.getIntValue("logFlushInterval") : this.logFlushInterval;
        this.highPrioritySendInterval = data.containsKey("highPrioritySendInterval") ? data.getIntValue("highPrioritySendInterval") : this.highPrioritySendInterval;
        this.lowPrioritySendInterval = data.containsKey("lowPrioritySendInterval") ? data.getIntValue("lowPrioritySendInterval") : this.lowPrioritySendInterval;

        // Rules are replaced only when "logConfigs" is present and parses. An empty array clears
        // every rule.
        JSONArray jsonArray = data.getJSONArray("logConfigs");
        if (jsonArray != null) {
            // parse
            List<LogConfig> configs = JSON.parseArray(jsonArray.toJSONString(), LogConfig.class);
            if (configs != null) {
                logConfigs.clear();
                logConfigs.addAll(configs);
            }
        }

        return this;
    }


    @Keep
    public static class LogConfig {

        /**
         * Any strictType other than these two values samples on each call.
         */
        static final int STRICT_TYPE_DEVICE = 1;
        static final int STRICT_TYPE_PROCESS = 2;

        public boolean enable = true;
        /**
         * Compared with nextInt(100), which yields 0 to 99. So 10 allows about one call in ten,
         * 100 or more always allows, and 0 or less never allows.
         */
        public int percent = 10;
        public int strictType = 0; // 1: device, 2: process
        //禁用日志 的进程名
        public Set<String> disableProcess = new HashSet<>();
        public List<String> actions = new ArrayList<>();

        //以下字段无需各个业务方配置
        public String ruleName; // 用于唯一确定规则
        private long lastStatTime;
        /**
         * Holds one roll per calendar day, reused until lastStatTime falls on another day.
         */
        private int isAllowToady; // 1：当天被允许，-1：当天被禁止，0：表示未初始化

        public LogConfig() {
        }

        public LogConfig(String ruleName, int strictType, String... actions) {
            this.ruleName = ruleName;
            this.strictType = strictType;
            for (String key : actions) {
                this.actions.add(key);
            }
        }

        /**
         * 添加日志行为，拦截的逻辑将会以action为维度进行拦截配置
         *
         * @param actions 日志行为
         * @return LogConfig 日志配置
         */
        public LogConfig actions(String... actions) {
            for (String key : actions) {
                this.actions.add(key);
            }
            return this;
        }

        /**
         * 判断当前日志是否可以上传
         *
         * @param action   日志行为
         * @param logAlias 业务别名
         * @return true: 可以上传，false：不能上传该数据
         */
        boolean canUpload(String action, String logAlias) {
            //action不存在
            if (!isCare(String.valueOf(action))) {
                return true;
            }

            String processName = ProcessManager.getInstance().getCurrentProcessName();
            // A listed process is blocked before any sampling or daily state is touched.
            if (disableProcess.contains(processName)) { // 全部禁用（不论什么情况下都要禁用指）
                return false;
            }
            if (strictType == STRICT_TYPE_DEVICE) {
                // Loads the saved decision on first use by this instance, from keys such as
                // "is_allow_today_<ruleName>".
                if (isAllowToady == 0 || lastStatTime == 0) {
                    lastStatTime = Prefs.get(String.format("%s_%s", "last_stat_time", ruleName), 0L);
                    isAllowToady = Prefs.get(String.format("%s_%s", "is_allow_today", ruleName), 0);
                    IMLog.d("LogConfig", "forbid#logAlias:%s#initRule:%s%s#strictType:%s#from_sp#lastStatTime:%s isAllowToady:%s",
                            logAlias, ruleName, hashCode(), strictType, lastStatTime, isAllowToady);
                }

                // Reuses the saved decision on the same calendar day. A new day, or no decision
                // yet, triggers a fresh roll.
                if (isAllowToady != 0 && isToday(lastStatTime)) {
                    return isAllowToady == 1;
                }
                // With percent 10, rolls of 0 to 9 allow uploads for the day and rolls of 10 to 99
                // block them.
                if (new Random().nextInt(100) < percent) {
                    isAllowToady = 1;
                } else {
                    isAllowToady = -1;
                }
                lastStatTime = System.currentTimeMillis();
                // Saving both values lets the day's decision survive a process restart.
                Prefs.put(String.format("%s_%s", "last_stat_time", ruleName), lastStatTime);
                Prefs.put(String.format("%s_%s", "is_allow_today", ruleName), isAllowToady);
                IMLog.d("LogConfig", "forbid#logAlias:%s#initRule:%s%s#strictType:%s#lastStatTime:%s isAllowToady:%s",
                        logAlias, ruleName, hashCode(), strictType, lastStatTime, isAllowToady);
                return isAllowToady == 1;
            } else if (strictType == STRICT_TYPE_PROCESS) {
                // Kept in memory only, so each process, and each LogConfig instance, rolls its own
                // daily decision.
                if (isAllowToady == 0 || !isToday(lastStatTime)) {
                    if (new Random().nextInt(100) < percent) {
                        isAllowToady = 1;
                    } else {
                        isAllowToady = -1;
                    }
                    lastStatTime = System.currentTimeMillis();
                    IMLog.d("LogConfig", "forbid#logAlias:%s#initRule:%s%s#strictType:%s#lastStatTime:%s isAllowToady:%s",
                            logAlias, ruleName, hashCode(), strictType, lastStatTime, isAllowToady);
                }
                return isAllowToady == 1;
            } else {
                // An independent roll on every call, with no state kept.
                return percent > 0 && new Random().nextInt(100) < percent;
            }

        }

        /**
         * 判断行为是否满足条件
         *
         * @param action 行为
         * @return true:满足配置，false：不满足配置
         */
        private boolean isCare(@NonNull String action) {
            if (!enable) { // 未启用
                return false;
            }
            // Matching is exact and case-sensitive.
            return actions.contains(action);
        }

        /**
         * Time.set converts both instants to the default time zone, so "same day" means the same
         * local year, month and day.
         */
        private boolean isSameDay(long a, long b) {
            Time aTime = new Time();
            aTime.set(a);
            int aYear = aTime.year;
            int aMonth = aTime.month;
            int aDay = aTime.monthDay;
            Time bTime = new Time();
            bTime.set(b);
            int bYear = bTime.year;
            int bMonth = bTime.month;
            int bDay = bTime.monthDay;
            return aYear == bYear && aMonth == bMonth && aDay == bDay;
        }

        private boolean isToday(long time) {
            return isSameDay(time, System.currentTimeMillis());
        }

        /**
         * 设置进程禁用日志上传
         *
         * @param processName 进程名称
         * @return LogConfig
         */
        public LogConfig disableProcess(String processName) {
            // This builder and the ones below change this rule in place and return it for
            // chaining.
            this.disableProcess.add(processName);
            return this;
        }

        public LogConfig percent(int percent) {
            this.percent = percent;
            return this;
        }

        public LogConfig strictType(int type) {
            this.strictType = type;
            return this;
        }
    }

}
