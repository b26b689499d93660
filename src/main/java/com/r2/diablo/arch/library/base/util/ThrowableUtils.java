/*
 * Walks a throwable's cause chain to its deepest cause and formats that cause as text, accepting
 * null input in every method. describe and getRootMessage both rely on getRootCause and differ
 * only in what they build from its result. Each method first forwards to surgeon$dispatch when
 * InstrumentAPI.support accepts $surgeonFlag for its key.
 */
package com.r2.diablo.arch.library.base.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 *
 * 异常相关的工具方法
 */
public class ThrowableUtils {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 获取异常中的 root cause
     * @param t     异常
     * @return      异常对应的 root cause
     */
    public static Throwable getRootCause(@Nullable Throwable t) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "82453017")) {
            return (Throwable) surgeon.surgeon$dispatch("82453017", new Object[]{t});
        } else {
            // Follows getCause until it returns null, so a RuntimeException caused by an
            // IOException with no cause yields the IOException; null input returns null.
            while (t != null && t.getCause() != null) {
                t = t.getCause();
            }
            return t;
        }
    }

    /**
     * 获取异常中的 cause 信息
     * @param t     异常
     * @return      异常对应的 root cause 信息
     */
    @NonNull
    public static String describe(@Nullable Throwable t) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-567074003")) {
            return (String) surgeon.surgeon$dispatch("-567074003", new Object[]{t});
        } else {
            t = getRootCause(t);
            // Class.toString adds a "class " prefix, so an IOException gives "class
            // java.io.IOException, <message>", and a null message prints as "null".
            return (t == null) ? "null error" : (t.getClass() + ", " + t.getMessage());
        }
    }

    /**
     * 获取 Throwable 的 root cause 对应的 Message 内容
     */
    public static String getRootMessage(@Nullable Throwable t) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1456211762")) {
            return (String) surgeon.surgeon$dispatch("-1456211762", new Object[]{t});
        } else {
            t = getRootCause(t);
            String rootMessage = (t == null) ? "" : t.getMessage();
            // Both a null throwable and a root cause without a message give "", so this method
            // never returns null.
            return rootMessage == null ? "" : rootMessage;
        }
    }
}
