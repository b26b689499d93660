/*
 * Writes one greppable debug line per event for each channel hand-off while tracing is on. A
 * caller first turns a built event or a page name into a TraceContext, then passes it to
 * logHandoff together with the channel, timestamp and cost. While tracing is off, every factory
 * returns null and logHandoff returns at once, so no strings are built. All callers share the
 * single enabled flag; enableTraceIfNeeded can only switch it on, and only setEnabled can clear
 * it.
 */
package com.r2.diablo.sdk.diablousertrack.internal;

import android.text.TextUtils;

import com.r2.diablo.sdk.diablousertrack.TrackingChannel;
import com.r2.diablo.sdk.diablousertrack.event.EventBuilder;
import com.r2.diablo.sdk.diablousertrack.ChannelConfig;

import java.util.Map;

/**
 * <h3>事件链路留痕（排障开关）</h3>
 * <p>排障阶段，给每条事件在每个通道的 hand-off 边界留一行可 grep 的
 * {@code [dut-event-trace]} 日志，便于定位事件在哪个通道丢失。
 *
 * <p>开关默认关闭（disabled 时不组串）；
 * {@link #enableTraceIfNeeded(ChannelConfig...)} 在任一配置开启留痕时自动置位。
 */
public final class DutEventTrace {

    /**
     * Volatile so that a change made on one thread is seen by tracking calls on other threads
     * without locking.
     */
    private static volatile boolean enabled = false;

    /** 任一 {@code ChannelConfig.isTraceEnabled()} 为 true 即打开开关。 */
    public static void enableTraceIfNeeded(ChannelConfig... configs) {
        if (configs == null) return;
        // Null config entries are skipped. The first config with tracing on ends the loop, so
        // setEnabled and its log line run at most once per call.
        for (ChannelConfig cfg : configs) {
            if (cfg != null && cfg.isTraceEnabled()) {
                setEnabled(true);
                return;
            }
        }
    }

    /** hand-off 时调用：disabled 时不接触 spm、不构串。 */
    public static void logHandoff(TraceContext ctx, TrackingChannel channel,
                                  long tsMs, long costUs) {
        // Every factory returns a null context while tracing is off, and a null context makes this
        // call a no-op even if tracing has been enabled since.
        if (!enabled || ctx == null || channel == null) return;
        try {
            TrackLog.debug("DutEventTrace",
                    "[dut-event-trace] ulid=" + orDash(ctx.ulid)
                            + " type=" + orDash(ctx.eventType)
                            + " spm=" + orDash(ctx.spm)
                            + " page=" + orDash(ctx.pageName)
                            + " channel=" + channel.name()
                            + " ts=" + tsMs
                            + " costUs=" + costUs);
        } catch (Throwable t) {
            // 日志内部异常；采集通路高于排障观测，不 rethrow。
            TrackLog.error("DutEventTrace", "trace handoff failed: " + t);
        }
    }

    /**
     * 从一条事件提取留痕上下文（ulid/event_type/spm/page_name）。
     * disabled、事件为 null 或构建失败 → null。
     */
    public static TraceContext contextOf(EventBuilder eb) {
        if (!enabled || eb == null) return null;
        try {
            return buildContext(eb.build());
        } catch (Throwable t) {
            // 留痕取字段失败仅跳过上下文；不 rethrow 打断采集主链路。
            TrackLog.error("DutEventTrace", "trace context build failed: " + t);
            return null;
        }
    }

    /**
     * 从一个 Map 提取留痕上下文；props 为 null → null。
     */
    private static TraceContext buildContext(Map<String, String> props) {
        if (props == null) return null;
        return new TraceContext(
                props.get("unique_log_id"),
                props.get("event_type"),
                props.get("spm"),
                props.get("page_name"));
    }

    /**
     * 页面级留痕上下文：以 pageName 作 page 维度标识，
     * ulid/spm 置空，eventType 为 "page"。disabled → null。
     */
    public static TraceContext pageContext(String pageName) {
        if (!enabled) return null;
        return new TraceContext(null, "page", null, pageName);
    }

    public static void setEnabled(boolean on) {
        enabled = on;
        TrackLog.info("DutEventTrace", "event trace " + (on ? "ENABLED" : "disabled")
                + " (逐事件逐通道 hand-off 留痕，marker=" + "dut-event-trace" + ")");
    }

    private static String orDash(String s) {
        // Null and empty values both print as a dash, so every field always has a value and the
        // line stays easy to split.
        return TextUtils.isEmpty(s) ? "-" : s;
    }

    /**
     * 留痕上下文：只保存事件的标识字段，不含业务 properties。
     */
    public static final class TraceContext {
        private final String ulid;
        private final String eventType;
        private final String spm;
        private final String pageName;

        TraceContext(String ulid, String eventType, String spm, String pageName) {
            this.ulid = ulid;
            this.eventType = eventType;
            this.spm = spm;
            this.pageName = pageName;
        }
    }
}
