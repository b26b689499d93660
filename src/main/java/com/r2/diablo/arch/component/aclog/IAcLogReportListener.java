package com.r2.diablo.arch.component.aclog;

/**
 * Result of one upload.
 */
public interface IAcLogReportListener {
    void onUploadSuccess();

    void onUploadFailed(Exception e);
}
