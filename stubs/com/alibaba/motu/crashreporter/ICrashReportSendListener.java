// Stand-in for the Motu crash reporter (com.alibaba.motu.crashreporter): told before and after a crash report is stored.
package com.alibaba.motu.crashreporter;

public interface ICrashReportSendListener {
    String getName();

    void beforeSend(CrashReport report);

    void afterSend(boolean sendResult, CrashReport report);
}
