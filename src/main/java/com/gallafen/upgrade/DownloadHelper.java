/*
 * Downloads one APK over HTTP into the app cache on a background thread and reports to a callback
 * on the UI thread through a shared DownloadState. The constructor fixes the target path from the
 * URL. startDownload skips the network when a file with the expected MD5 already exists. Otherwise
 * it makes up to three attempts, streams the body to disk, checks the MD5 and sets the final
 * status. Outside code can cancel by setting the task status to 3 while the read loop runs.
 */
package com.gallafen.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.gallafen.base.common.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import app.GlobalContext;
import AppLog.Logger3;
import executor.ThreadUtils;
import download.DownloadState;

public class DownloadHelper {

    private final String apkUrl;
    private final String md5;
    /**
     * Progress record holding the target path, status, progress, error and size. The same object
     * is handed to the listener on every update.
     */
    private final DownloadState task;
    private final DownloadCallback listener;

    /**
     * The path is computed once here, so every startDownload call on this instance writes to the
     * same file.
     */
    public DownloadHelper(String apkUrl, String md5, DownloadCallback callback) {
        this.apkUrl = apkUrl;
        this.md5 = md5;
        this.task = new DownloadState(buildFilePath(GlobalContext.getInstance().getApplication(), apkUrl));
        this.listener = callback;
    }

    /**
     * Deletes any old file and creates an empty one, creating parent directories as needed, so
     * each attempt starts from an empty file.
     */
    private File createFile(String saveTo) throws IOException {
        File file = new File(saveTo);
        file.delete();
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirs();
        }
        file.createNewFile();
        return file;
    }

    /**
     * The listener receives the live task object, so it sees whatever values the task holds when
     * the Runnable runs, not a snapshot.
     */
    private void notifyListener() {
        if (this.listener != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdate(task);
                }
            });
        }
    }

    private static String buildFilePath(Context context, String apkUrl) {
        if (TextUtils.isEmpty(apkUrl)) return "";
        int len = apkUrl.length();
        String tmp;
        if (apkUrl.contains(".apk")) {
            tmp = apkUrl.substring(0, apkUrl.lastIndexOf(".apk") + 4);
        } else {
            tmp = apkUrl.substring(0, len);
        }
        tmp = tmp.substring(tmp.lastIndexOf("/") + 1);
        if (!tmp.contains(".apk")) {
            tmp = tmp + Calendar.getInstance().get(Calendar.YEAR) + Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + "/";
        }
        return getDownloadDir(context) + tmp;
    }

    /**
     * isFile already implies exists, so a directory at the path counts as missing.
     */
    private boolean fileExists(String apk) {
        File file = new File(apk);
        return file.isFile() && file.exists();
    }

    /**
     * Deletes the partial file, sets status 4, stores the reason, resets progress to 0 and
     * notifies. It runs at most once per download: on the last failing attempt or on an MD5
     * mismatch.
     */
    private void handleFailure(Throwable reason) {
        Logger3.warn("DownLoadHelper onFail " + reason);
        deletePath(this.task.getFilePath());
        this.task.setStatus(4);
        this.task.setError(reason);
        this.task.setProgress(0);
        notifyListener();
    }

    private void deleteFile(File file) {
        if (file != null) {
            file.delete();
        }
    }

    private void deletePath(String apkSavePath) {
        File file = new File(apkSavePath);
        file.delete();
    }

    private static String getDownloadDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + '/' + "download" + '/';
    }

    /**
     * Returns at once; all of the work runs on a background thread.
     */
    public void startDownload() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String filePath = task.getFilePath();
                Logger3.debug("DownLoadHelper startDownload apkUrl=" + apkUrl);
                Logger3.debug("DownLoadHelper startDownload md5=" + md5);
                Logger3.debug("DownLoadHelper startDownload filePath=" + filePath);
                // The existing file is reused only when an MD5 is given and matches it
                // case-insensitively. With no MD5, the file is always downloaded again.
                if (!TextUtils.isEmpty(md5) && fileExists(filePath) &&
                        Md5Util.getFileMd5(new File(filePath)).equalsIgnoreCase(md5)) {
                    Logger3.debug("DownLoadHelper apk already exist");
                    task.setStatus(2);
                    task.setProgress(100);
                    notifyListener();
                    return;
                }

                task.setStatus(1);

                boolean succ = false;
                InputStream is = null;
                OutputStream os = null;
                HttpURLConnection connection = null;
                File file = null;
                int retry = 0;
                // retry is incremented in the condition, so inside the body it is 1, 2 or 3. The
                // loop makes at most three attempts and stops as soon as succ is true.
                while (retry++ < 3 && !succ) {
                    try {
                        file = createFile(filePath);
                        URL httpUrl = new URL(apkUrl);
                        connection = (HttpURLConnection) httpUrl.openConnection();
                        // Identity encoding keeps the body uncompressed, so the content length
                        // matches the bytes written.
                        connection.setRequestProperty("Accept-Encoding", "identity");
                        connection.setConnectTimeout(10000);
                        connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                        int code = connection.getResponseCode();
                        // A non-200 code is retried silently and reported through handleFailure
                        // only on the third attempt.
                        if (code != HttpURLConnection.HTTP_OK) {
                            if (retry >= 3) {
                                handleFailure(new Throwable("responseCode is " + code));
                            }
                            continue;
                        }
                        is = connection.getInputStream();
                        int total = connection.getContentLength();
                        os = new FileOutputStream(file);
                        int count;
                        byte buf[] = new byte[1024 * 40];
                        int sum = 0;
                        // counter first exceeds 400 on the 401st read and then every 400 reads
                        // after that. With a 40 KB buffer, that is at most about 16 MB between
                        // updates.
                        int counter = 1;
                        while ((count = is.read(buf)) != -1) {
                            os.write(buf, 0, count);
                            sum += count;
                            // 每隔约400次读取刷新一次文件并通知进度
                            if (counter > 400) {
                                os.flush();
                                if (listener != null) {
                                    // The 1.0D makes the division floating point. For example,
                                    // 8,000,000 of 20,000,000 bytes gives 40, whereas integer
                                    // division would give 0 until the end.
                                    int progress = (int) (sum * 1.0D / total * 100.0D);
                                    task.setProgress(progress);
                                    task.setStatus(1);
                                    notifyListener();
                                }
                                counter = 1;
                            }
                            counter++;
                            // 外部把status改为取消，则停止下载
                            if (task.getStatus() == 3) {
                                // Cancel keeps status 3, deletes the partial file and notifies
                                // without calling handleFailure. The return still runs the finally
                                // block, which closes the streams and connection.
                                Logger3.warn("DownLoadHelper cancelled");
                                deleteFile(file);
                                notifyListener();
                                return;
                            }
                        }
                        succ = true;
                    } catch (Exception e) {
                        // Exceptions on the first two attempts are swallowed, and the loop tries
                        // again.
                        if (retry >= 3) {
                            handleFailure(e);
                        }
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (connection != null) {
                            try {
                                connection.disconnect();
                            } catch (Exception ignored) {

                            }
                        }
                    }
                }

                // After a complete download, a given MD5 must match the file, or the file is
                // deleted with status 4. With no MD5, any completed download counts as success.
                if (succ && !TextUtils.isEmpty(md5) && (file == null || !md5.equalsIgnoreCase(Md5Util.getFileMd5(file)))) {
                    handleFailure(new Throwable("md5 mismatch"));
                    return;
                }

                if (succ) {
                    task.setStatus(2);
                    task.setProgress(100);
                    task.setFileSize(file != null ? file.length() : 0);
                    Logger3.debug("DownLoadHelper success, " + file);
                    notifyListener();
                }

            }
        });
    }

    /**
     * Invoked on the UI thread for progress steps, the reused-file case, cancel, failure and
     * success.
     */
    interface DownloadCallback {
        void onUpdate(DownloadState task);
    }
}
