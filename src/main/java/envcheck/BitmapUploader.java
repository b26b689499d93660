/*
 * Compresses a bitmap to a JPEG in the app cache directory, hands that file to JymOssUploadHelper
 * and reports the resulting URL or error through a small callback interface. uploadBitmap owns the
 * temporary file and deletes it on every outcome it sees, and uploadBitmapBlocking wraps it with a
 * latch so a caller can wait for the URL.
 */
package envcheck;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.gallafen.mall.common.upload.JymOssUploadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import app.GlobalContext;
import app.common.IoUtils;
import kotlinx.coroutines.GlobalScope;
import logging.AppLog;

public class BitmapUploader {

    /**
     * SimpleDateFormat keeps mutable state and this one instance is shared by all callers, so
     * format runs inside a lock on it.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public interface UploadCallback {
        void onSuccess(@Nullable String url);
        void onFailure(@Nullable Throwable e);
    }

    /**
     * A null or recycled bitmap fails through the callback before any file is written; a null
     * callback is allowed everywhere and simply receives nothing.
     */
    public static void uploadBitmap(Bitmap bitmap, UploadCallback callback) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("bitmap is null or recycled"));
            }
            return;
        }
        Context context = GlobalContext.getInstance().getApplication();
        FileOutputStream fos = null;
        File file = null;
        try {
            String timestamp;
            synchronized (dateFormat) {
                timestamp = dateFormat.format(new Date());
            }
            // Adding a random UUID to the second-resolution timestamp keeps names distinct when
            // two uploads start in the same second.
            file = new File(context.getCacheDir(), "upload_" + timestamp + "_" + UUID.randomUUID() + ".jpg");
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            // Closing before the upload lets the helper read a complete file; the later
            // closeQuietly on the same stream then has no effect.
            fos.close();
            final File cacheFile = file;
            JymOssUploadHelper.INSTANCE.uploadFile(GlobalScope.INSTANCE, context, "4", file, new JymOssUploadHelper.UploadCallback() {
                @Override
                public void onSuccess(@Nullable String filePath, @Nullable String url, @Nullable String objectKey, long size) {
                    AppLog.debug("UploadUtil oss onSuccess: " + url);
                    // The cache file is deleted whether the upload succeeds or fails, before the
                    // caller is notified.
                    if (cacheFile != null) {
                        cacheFile.delete();
                    }
                    if (callback != null) {
                        callback.onSuccess(url);
                    }
                }

                @Override
                public void onFailure(@Nullable String s, @Nullable Throwable e) {
                    AppLog.error("UploadUtil onFail", e);
                    if (cacheFile != null) {
                        cacheFile.delete();
                    }
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }

                @Override
                public void onProgress(@Nullable String filePath, long currentSize, long totalSize) {

                }
            });
        } catch (IOException e) {
            // On a write error the partial file is removed and no upload is attempted.
            AppLog.error(e);
            if (file != null) {
                file.delete();
            }
            if (callback != null) {
                callback.onFailure(e);
            }
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * Waits with no timeout until either callback fires, then returns the URL, or null on failure
     * because result[0] is only set in onSuccess.
     */
    public static String uploadBitmapBlocking(Bitmap bitmap) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        final String[] result = new String[1];
        uploadBitmap(bitmap, new UploadCallback() {
            @Override
            public void onSuccess(@Nullable String url) {
                result[0] = url;
                latch.countDown();
            }

            @Override
            public void onFailure(@Nullable Throwable e) {
                latch.countDown();
            }
        });
        latch.await();
        return result[0];
    }
}
