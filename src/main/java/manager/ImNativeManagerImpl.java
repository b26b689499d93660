/*
 * Uploads the chat's pictures strictly one at a time: sendPics and resendPic queue them, and next
 * starts the head only while no upload runs. After a success the flag stays set until
 * launchSendPicTask; after a failure it clears at once. Each callback posts a notification
 * carrying the message id.
 */
package manager;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.gallafen.mall.common.upload.JymOssUploadHelper;
import com.gallafen.mall.imnative.bean.IMMessage;
import com.gallafen.mall.uploadpics.PicUrls;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import app.GlobalContext;
import kotlinx.coroutines.GlobalScope;

/** Uploads the chat's pictures through the app's file upload, in the order they were picked. */
public class ImNativeManagerImpl implements ImNativeManager {
    private final Deque<IMMessage> queue = new ArrayDeque<>();
    /**
     * Set from the start of an upload until its failure or the next launchSendPicTask call; read
     * and written only under this object's lock.
     */
    private boolean uploading;

    @Override
    public synchronized void sendPics(List<IMMessage> messages) {
        queue.addAll(messages);
        next();
    }

    @Override
    public synchronized void resendPic(IMMessage message) {
        queue.add(message);
        next();
    }

    @Override
    public synchronized void launchSendPicTask() {
        uploading = false;
        next();
    }

    private void next() {
        // Returning while an upload runs keeps at most one in flight; on an empty queue nothing
        // starts and the flag stays false.
        if (uploading || queue.isEmpty()) {
            return;
        }
        uploading = true;
        final IMMessage message = queue.poll();
        final long msgId = message.getMessageId();
        File file = new File(message.getOrigin().replace("file://", ""));
        JymOssUploadHelper.INSTANCE.uploadFile(GlobalScope.INSTANCE, GlobalContext.getInstance().getContext(), "4", file,
                new JymOssUploadHelper.UploadCallback() {
                    @Override
                    public void onProgress(String filePath, long currentSize, long totalSize) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("msgId", msgId);
                        // Integer percent of bytes sent, e.g. 300 of 1200 gives 25; a zero total
                        // reports 0 instead of dividing by zero.
                        bundle.putInt("percent", totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0);
                        post("notify_csim_update_pic_percent", bundle);
                    }

                    @Override
                    public void onSuccess(String filePath, String url, String objectKey, long size) {
                        PicUrls picUrls = new PicUrls();
                        picUrls.setUrl(url);
                        PicUrls.FilterUrlsBean filterUrls = new PicUrls.FilterUrlsBean();
                        // Middle and thumbnail reuse the full URL, so all three fields of the
                        // posted JSON hold the same address.
                        filterUrls.setMiddle(url);
                        filterUrls.setThumbnail(url);
                        picUrls.setFilterUrls(filterUrls);
                        Bundle bundle = new Bundle();
                        bundle.putLong("msgId", msgId);
                        bundle.putString("picUrls", JSON.toJSONString(picUrls));
                        post("notify_csim_send_pic_success", bundle);
                    }

                    @Override
                    public void onFailure(String filePath, Throwable error) {
                        // Clears the flag before posting, then starts the next queued picture, so
                        // a failure does not stall the queue.
                        synchronized (ImNativeManagerImpl.this) {
                            uploading = false;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putLong("msgId", msgId);
                        post("notify_csim_send_pic_fail", bundle);
                        synchronized (ImNativeManagerImpl.this) {
                            next();
                        }
                    }
                });
    }

    private static void post(String name, Bundle bundle) {
        GundamxFramework.getInstance().getEnvironment().sendNotification(name, bundle);
    }
}
