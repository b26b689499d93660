package com.r2.diablo.atlog;

import com.r2.diablo.arch.component.aclog.IAcLogReport;

/**
 * Makes the uploader of each log channel (by its alias).
 */
public interface BizLogReporter {

    IAcLogReport createLogReporter(String logAlias);
}
