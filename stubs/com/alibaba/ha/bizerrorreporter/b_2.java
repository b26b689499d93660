// Stand-in for the HA biz-error reporter (com.alibaba.ha.bizerrorreporter): the reporter that business-error reports are sent to; it keeps them in memory and writes each to the log.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private final List<Object> reports = new ArrayList<>();

    /** The reporter. */
    public static b_2 a() {
        return INSTANCE;
    }

    /** Sends one report. */
    public synchronized void c(Context context, Object report) {
        reports.add(report);
        Log.w("BizErrorReporter", String.valueOf(report));
    }

    /** The reports sent so far, oldest first. */
    public synchronized List<Object> sent() {
        return new ArrayList<>(reports);
    }
}
