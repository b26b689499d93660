/*
 * Holds per-stat-name settings and the sampling rules that decide whether a log item is kept.
 * getConfig returns the CONFIGS entry for a name or else builds a new policy, and init picks its
 * defaults. "tech_stat" gets 45-second timeouts plus the alive and device sampling rules, while
 * every other name gets 30-second timeouts and no rules. shouldDiscard runs an item's "ac_action"
 * value through each rule of its alias's policy, and getPersistLimit and getUploadOnceLimit supply
 * the limits an AcLogChannel applies.
 */
package com.r2.diablo.atlog;

import android.text.format.Time;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LogPolicy {

    /**
     * A rule only affects values listed in filterKeys, and sampleRate is a percentage. mode
     * selects a daily decision kept in preferences, a daily decision kept only in memory, or, for
     * any other value, a fresh draw on every call.
     */
    public static class SamplingRule {

        /**
         * Static instance: every tech_stat policy adds this same object, so its in-memory decision
         * is shared by all of them.
         */
        static final SamplingRule ALIVE_RULE = new SamplingRule(
                "device_rule_alive", SamplingRule.SAMPLING_MODULE_DAILY
                , "alive"
        ).setSampleRate(10);

        /**
         * Has no filter keys, so isInList is false for every value and this rule lets every item
         * through.
         */
        static final SamplingRule DEVICE_RULE = new SamplingRule(
                "device_rule", SamplingRule.SAMPLING_MODULE_DAILY
        );

        public boolean enabled = true;
        public String name;

        public int sampleRate = 10;

        public static final int SAMPLING_MODULE_DAILY = 1, SAMPLING_MODULE_SURVIVAL = 2;

        public int mode = 0;

        /**
         * 排除进程
         */
        public Set<String> excludedProcesses = new HashSet<>();

        /**
         * 要采样统计的 Key
         */
        public List<String> filterKeys = new ArrayList<>();

        /**
         * lastStatTime is the time of the last draw in millis; allowedToday is 0 before any draw,
         * 1 when the draw allowed logging and -1 when it refused.
         */
        private long lastStatTime;
        private long allowedToday;

        public SamplingRule() {
        }

        public SamplingRule(String name, int samplingModuleDaily, String... filterKeys) {
            this.name = name;
            this.mode = samplingModuleDaily;
            this.filterKeys.addAll(Arrays.asList(filterKeys));
        }

        public SamplingRule setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        private boolean isInList(@NonNull String act) {

            if (!enabled) {
                return false;
            }
            return filterKeys.contains(act);
        }

        boolean shouldSample(String alias, String statTag) {

            // String.valueOf turns a null value into the text "null", so a missing action is
            // matched as that string instead of failing.
            if (!isInList(String.valueOf(alias))) {
                return true;
            }

            String currentProcessName = BizLogContext.get().getLogPattern().getCurrentProcessName();

            // 检查是否包含在屏蔽的进程中
            if (excludedProcesses.contains(currentProcessName)) {
                return false;
            }

            // Worked example with sampleRate 10: nextInt(100) yields 0..99 and only 0..9 pass, so
            // roughly one day in ten is logged.
            if (mode == SAMPLING_MODULE_DAILY) {
                // 以天为周期随机采样
                if (allowedToday == 0 || lastStatTime == 0) {
                    lastStatTime = BizLogContext.get().getPrefLong(String.format("%s_%s", "last_stat_time", name), 0);
                    allowedToday = BizLogContext.get().getPrefLong(String.format("%s_%s", "is_allow_today", name) , 0);
                }
                // A new draw happens when nothing has been decided yet or when the stored time is
                // on a different calendar day than now.
                if (allowedToday == 0 || !isSameDayAsNow(lastStatTime)) {
                    Random random = new Random();
                    int nextInt = random.nextInt(100);
                    if (nextInt < sampleRate) {
                        allowedToday = 1;
                    } else {
                        allowedToday = -1;
                    }
                    lastStatTime = System.currentTimeMillis();
                    // The keys include the rule name, for example
                    // "last_stat_time_device_rule_alive", so each rule keeps its own stored state.
                    BizLogContext.get().putPrefLong(String.format("%s_%s", "last_stat_time", name), lastStatTime);
                    BizLogContext.get().putPrefLong(String.format("%s_%s", "is_allow_today", name), allowedToday);
                }
                return allowedToday == 1;
            } else if (mode == SAMPLING_MODULE_SURVIVAL) {
                // 结果只保存在内存中，跨天重新随机采样
                if (allowedToday == 0 || !isSameDayAsNow(lastStatTime)) {
                    Random random = new Random();
                    int nextInt = random.nextInt(100);
                    if (nextInt < sampleRate) {
                        allowedToday = 1;
                    } else {
                        allowedToday = -1;
                    }
                    lastStatTime = System.currentTimeMillis();
                }
                return allowedToday == 1;
            } else {
                // A rate of zero or below drops every item, and a rate of 100 or more keeps every
                // item, since nextInt(100) never exceeds 99.
                if (sampleRate <= 0) {
                    return false;
                } else if (new Random().nextInt(100) < sampleRate) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        boolean isSameDayAsNow(long statTime) {

            return isSameDay(statTime, System.currentTimeMillis());
        }

        /**
         * Compares year, month and day of month in the time zone a default Time uses, so 23:59 and
         * 00:01 of the next local day count as different days.
         */
        boolean isSameDay(long one, long another) {
            Time statTime = new Time();
            statTime.set(one);
            int saveYear = statTime.year;
            int saveMonth = statTime.month;
            int saveDay = statTime.monthDay;

            statTime.set(another);
            int yearNow = statTime.year;
            int monthNow = statTime.month;
            int dayNow = statTime.monthDay;

            boolean is_same_day = ((saveYear == yearNow)
                    && (saveMonth == monthNow)
                    && (saveDay == dayNow));
            return is_same_day;
        }
    }


    private static final Map<String, LogPolicy> CONFIGS = new ConcurrentHashMap<>();
    private String name;

    protected LogPolicy() {
        this("");
    }

    protected LogPolicy(String name) {
        init(name);
    }

    private void init(String name) {
        this.name = name;
        // Only the exact name "tech_stat" gets the longer timeouts and the sampling rules.
        if ("tech_stat".equals(name)) {
            applyTechStatDefaults();
        } else {
            resetDefaults();
        }
    }

    /**
     * 采样配置
     */
    private boolean enabled = true;
    /**
     * 持久化存储条目限制
     */
    private int persistLimit = 10000;
    /**
     * 缓存条目限制
     */
    private int cacheLimit = 10000;
    /**
     * connect, read 超时时间
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    /**
     * 每次上传的事件条目
     */
    private int uploadOnceLimit = 500;

    /**
     * uploadOnceLimit is not reset here, so it keeps its initializer value of 500.
     */
    private void resetDefaults() {
        this.enabled = true;
        this.persistLimit = 10000;
        this.cacheLimit = 10000;
        this.connectTimeout = 30000;
        this.readTimeout = 30000;
    }

    private void applyTechStatDefaults() {
        this.enabled = true;
        this.persistLimit = 10000;
        this.cacheLimit = 10000;
        this.connectTimeout = 45000;
        this.readTimeout = 45000;

        // Field initializers run before the constructor body calls init, so rules is already a
        // list here even though it is declared below.
        rules.addAll(Arrays.asList(SamplingRule.ALIVE_RULE, SamplingRule.DEVICE_RULE));
    }

    private final List<SamplingRule> rules = new ArrayList<>();

    /**
     * 日志为空，或被所属配置的任一采样规则拒绝时返回 true
     */
    static boolean shouldDiscard(BizLogItem statItem) {

        if (null == statItem) return true;

        // The alias is the stat name given when the item was created, so this selects the policy
        // for that name.
        LogPolicy logConfig = LogPolicy.getConfig(statItem.getAlias());

        if (logConfig.enabled) {
            String action = statItem.get("ac_action");

            // Rules run in list order and the first refusal discards the item, so later rules make
            // no draw for that item.
            for (SamplingRule rule : logConfig.rules) {
                if (!rule.shouldSample(action, logConfig.name)) {
                    return true;
                }
            }
        }

        return false;
    }


    static int getPersistLimit(String untWhat) {
        LogPolicy logConfig = LogPolicy.getConfig(untWhat);
        if (logConfig.enabled) {
            return logConfig.persistLimit;
        } else {
            // A disabled policy falls back to 10000 persisted items here and 100 items per upload
            // below.
            return 10000;
        }
    }

    static int getUploadOnceLimit(String what) {
        LogPolicy config = LogPolicy.getConfig(what);
        if (config.enabled) {
            return config.uploadOnceLimit;
        } else {
            return 100;
        }
    }

    @Nullable
    public static LogPolicy getConfig(String what) {
        LogPolicy config = CONFIGS.get(what);
        if (config == null) {
            config = new LogPolicy(what);
        }
        return config;
    }

}
