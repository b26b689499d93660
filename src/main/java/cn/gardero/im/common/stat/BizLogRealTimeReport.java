/*
 * Sends records at once through the real-time API, keeping at most one batch in flight.
 * tryUploadNow queues a record and calls tryUploadInner, which, under the list lock, snapshots and
 * clears the queue and sets mUploading, so records arriving later wait in the list. When the
 * request finishes, either callback clears the flag and calls tryUploadInner again to send
 * whatever queued meanwhile. On failure, each record in the snapshot is committed again before
 * that retry.
 */
package cn.gardero.im.common.stat;

import cn.gardero.im.common.log.IMLog;

import com.r2.diablo.arch.component.aclog.IAcLogReportListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BizLogRealTimeReport extends BizLogReport {
    private final List<BizLogItem> mUploadNowList = new ArrayList<>();
    /**
     * Set under the list lock but cleared in the upload callbacks without it; volatile makes the
     * cleared value visible to the next check.
     */
    private volatile boolean mUploading;

    BizLogRealTimeReport(String alias) {
        super(alias, "real_time");
    }

    private void tryUploadInner() {
        final List<BizLogItem> snapshot;
        synchronized (mUploadNowList) {
            if (mUploadNowList.isEmpty()) {
                IMLog.d("IM_SDK", "BizLogReport %s tryUploadInner empty!", buildLogTag());
                return;
            }
            // While a batch is in flight, new items stay queued; the success or failure callback
            // picks them up afterwards.
            if (mUploading) {
                IMLog.d("IM_SDK", "BizLogReport %s tryUploadInner already uploading, cache size=%s", buildLogTag(), mUploadNowList.size());
                return;
            }
            mUploading = true;
            // Copying and then clearing under the lock places each queued item into exactly one
            // batch.
            snapshot = new ArrayList<>(mUploadNowList);
            mUploadNowList.clear();
        }
        Collection<String> contents = new ArrayList<>();
        for (BizLogItem item : snapshot) {
            if (item != null) {
                contents.add(item.buildUploadContent());
            }
        }
        upload(contents, new IAcLogReportListener() {
            @Override
            public void onUploadSuccess() {
                mUploading = false;
                tryUploadInner();
            }

            @Override
            public void onUploadFailed(Exception e) {
                mUploading = false;
                // Put the failed items back into the persistent queue
                for (BizLogItem item : snapshot) {
                    if (item != null) {
                        item.commit();
                    }
                }
                // Runs after the flag is cleared, so items queued during the failed request go out
                // in a new batch.
                tryUploadInner();
            }
        });
    }

    void tryUploadNow(BizLogItem item) {
        if (item == null) {
            return;
        }
        synchronized (mUploadNowList) {
            mUploadNowList.add(item);
            tryUploadInner();
        }
    }
}
