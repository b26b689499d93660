package com.r2.diablo.arch.component.diablolog;

import java.util.Collection;

/**
 * Sends tech log lines to the log server.
 */
public interface IDiabloLogReport {
    void upload(String log, IDiabloLogReportListener listener);

    void upload(Collection<String> logs, IDiabloLogReportListener listener);
}
