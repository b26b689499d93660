/*
 * Sends business-log entries at once on the "real_time" channel, one batch at a time. tryUploadNow
 * queues an entry, and tryUploadInner drains the whole queue into one upload. Each upload callback
 * clears the uploading flag and calls tryUploadInner again, so entries queued in the meantime go
 * out next. The queue list also serves as the lock for the queue and the flag.
 */
package com.gallafen.common.stat;

import com.r2.diablo.arch.component.aclog.IAcLogReportListener;
import logging.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class BizLogRealTimeReport extends BizLogReport {

    /**
     * Set under the queue lock when a batch starts and cleared by either upload callback; volatile
     * because the callbacks write it outside that lock.
     */
    private volatile boolean mUploading;
    private final List<BizLogItem> mUploadNowList = new ArrayList<>();

    BizLogRealTimeReport(String alias) {
        super(alias, "real_time");
    }

    void tryUploadNow(BizLogItem cloned) {
        if(cloned == null) {
            return;
        }

        synchronized (mUploadNowList) {
            mUploadNowList.add(cloned);
            tryUploadInner();
        }
    }

    private void tryUploadInner() {
        final List<BizLogItem> items;
        synchronized (mUploadNowList) {
            if(mUploadNowList.isEmpty()) {
                StatLogger.logDebug("BizLogReport " + buildLogTag() + " tryUploadInner empty!");
                return;
            }
            if(mUploading) {
                StatLogger.logDebug("BizLogReport " + buildLogTag() + " tryUploadInner already uploading, cache size=" + mUploadNowList.size());
                return;
            }

            mUploading = true;
            // Copying and then clearing under the lock hands this batch off, so entries added
            // later wait for the next round.
            items = new ArrayList<>(mUploadNowList);
            mUploadNowList.clear();
        }

        List<String> strings = new ArrayList<>();
        for(BizLogItem item : items) {
            if (item != null) {
                strings.add(item.buildUploadContent());
            }
        }

        upload(strings, new IAcLogReportListener() {
            @Override
            public void onUploadFailed(Exception e) {
                mUploading = false;

                // 上传失败的条目重新提交
                for(BizLogItem item : items) {
                    if (item != null) {
                        item.commit();
                    }
                }

                // Runs after the flag is cleared so entries queued during the upload are sent; an
                // empty queue just returns.
                tryUploadInner();
            }

            @Override
            public void onUploadSuccess() {
                mUploading = false;
                tryUploadInner();
            }
        });
    }
}
