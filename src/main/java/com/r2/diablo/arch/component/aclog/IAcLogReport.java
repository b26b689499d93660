package com.r2.diablo.arch.component.aclog;

import java.util.Collection;

/**
 * Sends log lines to the log server.
 */
public interface IAcLogReport {
    void upload(String log, IAcLogReportListener listener);

    void upload(Collection<String> logs, IAcLogReportListener listener);
}
