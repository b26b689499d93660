package com.r2.diablo.arch.component.diablolog;

/**
 * Result of one upload.
 */
public interface IDiabloLogReportListener {
    void onUploadSuccess();

    void onUploadFailed(Exception e);
}
