package com.r2.diablo.atlog;

import com.r2.diablo.arch.component.aclog.IAcLogReport;
import com.r2.diablo.arch.component.aclog.IAcLogReportListener;

import java.util.Collection;

/**
 * The reporter until the app hands one in: every upload fails, so the logs stay stored for a
 * later upload.
 */
final class EmptyLogReport implements BizLogReporter {

    @Override
    public IAcLogReport createLogReporter(final String logAlias) {
        return new IAcLogReport() {
            @Override
            public void upload(String log, IAcLogReportListener listener) {
                fail(listener);
            }

            @Override
            public void upload(Collection<String> logs, IAcLogReportListener listener) {
                fail(listener);
            }

            private void fail(IAcLogReportListener listener) {
                if (listener != null) {
                    listener.onUploadFailed(new IllegalStateException("no reporter for " + logAlias));
                }
            }
        };
    }
}
