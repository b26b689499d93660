/*
 * Supplies the rule framework with a JSON parser for privacy rules and an executor for background
 * work. The parser's Gson reads only fields marked @Expose and builds PrivacyRule values through
 * PrivacyRule.PrivacyRuleGsonDeserializer. The executor forwards its tasks to the static
 * TaskExecutor2. Each getter, and each method of the objects they return, first lets the
 * $surgeonFlag hot-patch answer.
 */
package com.r2.diablo.oneprivacy.proxy.rules;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.gson.Gson;
import com.r2.diablo.oneprivacy.config.Executor;
import com.r2.diablo.oneprivacy.config.JsonParser;
import com.r2.diablo.oneprivacy.config.RuleAppBase;
import com.r2.diablo.oneprivacy.config.RulesGsonParser;

import java.util.concurrent.ScheduledFuture;

import app.executor.TaskExecutor2;

public class PrivacyAppBase extends RuleAppBase {
    // Hot-patch hook; when set and supported, calls are dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;

    /**
     * A new parser object is created on every call, and buildGson creates a new Gson each time it
     * runs, so nothing is cached here.
     */
    @Override
    public JsonParser getJsonParser() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1995093831")) {
            return (JsonParser) surgeon.surgeon$dispatch("1995093831", new Object[]{this});
        }
        return new RulesGsonParser() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public Gson buildGson() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-529734886")) {
                    return (Gson) surgeon.surgeon$dispatch("-529734886", new Object[]{this});
                }
                // With excludeFieldsWithoutExposeAnnotation, a rule field that lacks @Expose keeps
                // its default value after parsing, even when the JSON contains it.
                return new Gson().newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .registerTypeAdapter(PrivacyRule.class, new PrivacyRule.PrivacyRuleGsonDeserializer())
                        .create();
            }
        };
    }

    @Override
    public Executor getExecutor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1073330823")) {
            return (Executor) surgeon.surgeon$dispatch("1073330823", new Object[]{this});
        }
        // A new wrapper is created on each call, but both of its methods hand work to the static
        // TaskExecutor2, so every wrapper feeds the same executor.
        return new Executor() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void executeTask(Runnable runnable) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1164814016")) {
                    surgeon.surgeon$dispatch("1164814016", new Object[]{this, runnable});
                    return;
                }
                TaskExecutor2.execute(runnable);
            }

            @Override
            public ScheduledFuture<?> scheduleTask(long delay, Runnable runnable) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-1770124963")) {
                    return (ScheduledFuture<?>) surgeon.surgeon$dispatch("-1770124963", new Object[]{this, delay, runnable});
                }
                return TaskExecutor2.schedule(delay, runnable);
            }
        };
    }
}
