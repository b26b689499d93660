package com.r2.diablo.base.eventbus.utils;

import android.os.Looper;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class ThreadUtils {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Whether is the main thread or not.
     *
     * @return {@code true}: yes<br> {@code false}: no
     */
    public static boolean isMainThread() {
        // True only when the calling thread's looper is the main looper. A thread with no looper
        // gets null, so the result is false.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1801251616")) {
            return (Boolean) surgeon.surgeon$dispatch("1801251616", new Object[0]);
        }
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
