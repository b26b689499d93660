/*
 * Batches statistics events as JSON lines and uploads them to logUrl, keeping undelivered batches
 * as files for later. Queue work runs on one HandlerThread. enqueue adds a line to pendingLogs and
 * flushes at 35 lines or on a forced commit. A 15-second loop also flushes memory, and a second
 * 15-second loop uploads files from the mikasa directory. A memory batch that cannot be sent is
 * written by saveToDisk to a new ackerman_ file. The disk loop later reads, uploads and deletes
 * that file. At start, expired or oversized files are pruned.
 */
package app.stats;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;
import com.renlaro.sdk.NetworkManager;

import app.core.SessionInfo2;
import app.network.Callback2;
import app.network.RequestBuilder;
import app.util.IoUtil;
import app.util.Logger3;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 统计发送入口
 */
public class StatService2 implements StatChannel {

    /**
     * Static counters shared by every instance and only read for log messages: lines enqueued,
     * saved to disk, uploaded from memory and uploaded from disk.
     */
    public static long totalCommitted;
    public static long diskCached;
    public static long memoryUploaded;
    public static long diskUploaded;

    private final String logUrl;
    /**
     * Serialized events awaiting upload; each flushMemoryLogs call takes at most 100 from the
     * head.
     */
    private final List<String> pendingLogs = new LinkedList<>();
    private final HandlerThread workerThread;
    final Handler handler;
    private boolean useExternalStorage;

    private final Runnable memoryFlushTask = new Runnable() {

        @Override
        public void run() {
            // Removing any pending copy first keeps a single instance of this loop scheduled; it
            // then reposts itself every 15 seconds until destroy removes it.
            handler.removeCallbacks(this);
            flushMemoryLogs();
            handler.postDelayed(this, 15000);
        }
    };

    private final Runnable diskFlushTask = new Runnable() {

        @Override
        public void run() {
            // Same self-rescheduling pattern as the memory loop, so disk files are retried every
            // 15 seconds.
            handler.removeCallbacks(this);
            flushDiskLogs();
            handler.postDelayed(this, 15000);
        }
    };

    public StatService2(String logUrl, boolean useExternalStorage) {
        this.logUrl = logUrl;
        this.useExternalStorage = useExternalStorage;
        this.workerThread = new HandlerThread("TTGStatService");
        this.workerThread.start();
        this.handler = new Handler(workerThread.getLooper());
        // start loops
        this.handler.postDelayed(this.memoryFlushTask, 15000);
        this.handler.post(this.diskFlushTask);
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // Must resolve to the same directory that saveToDisk and flushDiskLogs use,
                    // chosen by useExternalStorage.
                    File rootDir = StatService2.this.useExternalStorage ? (File) PrivacyApiDelegate.delegate(SessionInfo2.context, "getExternalFilesDir", new Object[]{null}) : SessionInfo2.context.getFilesDir();
                    File logDir = new File(rootDir, "mikasa");
                    if (!logDir.exists()) {
                        return;
                    }

                    File[] files = logDir.listFiles();
                    if (files == null || files.length <= 0) {
                        return;
                    }

                    Logger3.error("stat_service - %s", "to up load file count = " + files.length);

                    long totalSize = 0;
                    for (File file : files) {
                        if (file.getName().startsWith("ackerman_")) {
                            long lastModified = file.lastModified();
                            long now = System.currentTimeMillis();
                            // Ten days is 10 * 24 * 3600 * 1000 = 864,000,000 ms; the trailing L
                            // makes the last multiplication long.
                            if (now - lastModified > 10 * 24 * 3600 * 1000L) {
                                if (file.delete()) {
                                    Logger3.info("stat_service - %s", "delete expired file " + file.getAbsolutePath());
                                } else {
                                    // A file that could not be deleted still counts toward the
                                    // size total.
                                    totalSize += file.length();
                                }
                            } else {
                                totalSize += file.length();
                            }
                        }
                    }

                    // Pruning starts only when the counted ackerman_ files exceed 100 MiB, which
                    // is 104,857,600 bytes.
                    if (totalSize <= 100 * 1024 * 1024) {
                        return;
                    }

                    Logger3.warn("stat_service - %s", "too much files size = " + totalSize);
                    List<File> files2List = new ArrayList<>(Arrays.asList(files));
                    // Sorted by last-modified time, oldest first, so the oldest files are removed.
                    Collections.sort(files2List, new Comparator<File>() {
                        @Override
                        public int compare(File file, File t1) {
                            long lastModified = file.lastModified();
                            long lastModified1 = t1.lastModified();
                            return Long.compare(lastModified, lastModified1);
                        }
                    });
                    long current = 0;
                    final long needDelete = 50 * 1024 * 1024L;
                    final List<File> needDeleteFiles = new ArrayList<>();
                    for (File file : files2List) {
                        if (!file.getName().startsWith("ackerman_")) {
                            continue;
                        }

                        current += file.length();
                        needDeleteFiles.add(file);
                        // Files are collected until their sizes sum past 50 MiB, and the file that
                        // crosses the mark is included: with 30 MiB files the first adds 30, the
                        // second brings it to 60, the loop stops and both are deleted.
                        if (current > needDelete) {
                            break;
                        }
                    }

                    for (File needDeleteFile : needDeleteFiles) {
                        if (needDeleteFile.delete()) {
                            Logger3.info("stat_service - %s", "delete oversize file " + needDeleteFile.getAbsolutePath());
                        } else {
                            Logger3.error("stat_service - %s", "delete oversize file fail");
                        }
                    }
                } catch (Throwable throwable) {
                    // Checked exceptions escape run unwrapped and propagate out of the handler on
                    // the worker thread.
                    throw rethrow(throwable);
                }
            }
        });
    }

    private void enqueue(Map<String, Object> params, boolean isForceCommit) {
        // Each enqueued line gets the network type name and lf set to m; lines read back from disk
        // later have lf changed to d.
        params.put("hanppennet", NetworkManager.getInstance(SessionInfo2.context).getNetworkTypeName());
        params.put("lf", "m");
        ++totalCommitted;

        String item = new JSONObject(params).toString();
        pendingLogs.add(item);

        // With 34 lines already queued, adding one more makes 35 and triggers an upload; a forced
        // commit uploads even a single line.
        if (pendingLogs.size() >= 35 || isForceCommit) {
            flushMemoryLogs();
        }
    }

    /**
     * 读取磁盘上存在的统计并上传, 累计超过100条后不再读取更多文件
     */
    private void flushDiskLogs() {
        try {
            Logger3.info("stat_service - %s", " ==== flush disk log ==== ");

            // -2 表示网络不可用
            if (NetworkManager.getInstance(SessionInfo2.context).getNetworkType() == -2) {
                Logger3.info("stat_service - %s", "flushDiskLog cancel, network unavailable.");
                return;
            } else if (TextUtils.isEmpty(logUrl)) {
                Logger3.info("stat_service - %s", "flushDiskLog cancel, log url is empty, do not commit ");
                return;
            }

            File rootDir;
            if (useExternalStorage) {
                rootDir = (File) PrivacyApiDelegate.delegate(SessionInfo2.context, "getExternalFilesDir", new Object[]{null});
            } else {
                rootDir = SessionInfo2.context.getFilesDir();
            }

            File logDir = new File(rootDir, "mikasa");
            // listFiles gives no guaranteed order, so which files are taken first when the line
            // limit is hit is not fixed.
            final File[] logFiles = logDir.listFiles();
            if (logFiles == null || logFiles.length == 0) {
                Logger3.info("stat_service - %s", "flushDiskLog cancel, log size is 0 ");
                return;
            }

            // 依次读取文件, 累计日志超过100条时停止
            final List<File> toUpload = new ArrayList<>();
            final List<String> items = new ArrayList<>();
            int maxUpload = 100;
            int count = 0;
            for (File file : logFiles) {
                if (!file.getName().startsWith("ackerman_")) {
                    continue;
                }

                count += IoUtil.countLines(file);
                toUpload.add(file);

                // The check comes after adding, so the file that crosses 100 lines is still
                // uploaded: files of 60 and 50 lines give counts 60 and 110, and both go out as
                // 110 items.
                if (count > maxUpload) {
                    break;
                }
            }

            Logger3.info("stat_service - %s", "flushDiskLog to upload file count = " + toUpload.size());

            // 读取所有日志
            int illegalStatCount = 0;
            // Each file is read on its own; an error is logged, lines already read from that file
            // stay in items, and the next file is still read.
            for (File file : toUpload) {
                RandomAccessFile randomAccessFile = null;
                try {
                    randomAccessFile = new RandomAccessFile(file, "r");
                    // 移到文件头部开始读取
                    randomAccessFile.seek(0);
                    String line;
                    while ((line = randomAccessFile.readLine()) != null) {
                        try {
                            // RandomAccessFile.readLine turns each byte into one char, so encoding
                            // back with ISO-8859-1 restores the original bytes, which are then
                            // decoded with the platform default charset that saveToDisk wrote them
                            // with.
                            JSONObject jsonObject = JSON.parseObject(new String(line.getBytes(StandardCharsets.ISO_8859_1)));
                            jsonObject.put("lf", "d");
                            String item = jsonObject.toJSONString();
                            items.add(item);
                        } catch (Throwable throwable) {
                            // Lines that do not parse as JSON are dropped and only counted; the
                            // count is sent as illegalStatCount.
                            ++illegalStatCount;
                        }
                    }
                } catch (Throwable throwable) {
                    Logger3.warn("stat_service - %s", "flushDiskLog read file error " + throwable.toString());
                } finally {
                    IoUtil.closeQuietly(randomAccessFile);
                }
            }
            String logs = JSON.toJSONString(items);

            Logger3.info("stat_service - %s", "flushDiskLog to upload item count = " + items.size());
            Logger3.isDebugEnabled();

            final File finalRootDir = rootDir;
            final int finalIllegalStatCount = illegalStatCount;
            // The files are deleted only in the success callback; if the request fails they stay
            // in place and the next disk loop sends them again.
            RequestBuilder.create().setHost(this.logUrl).setPath("/client/1/log.sdk.track").putString("logs", logs).putString("logFrom", "DISK")
                    .putInteger("illegalStatCount", finalIllegalStatCount).sendAsync(new Callback2<JSONObject>() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    diskUploaded += items.size();

                    Logger3.info("stat_service - %s", " disk upload success, up to now commit = " + totalCommitted + " diskCache = " + diskCached + " memoryUpload = " + memoryUploaded + " diskUpload = " + diskUploaded);

                    // 上传成功后,删除文件
                    final File tmpFile = new File(finalRootDir, "tmp");
                    for (File file : toUpload) {
                        if (file.delete()) {
                            Logger3.info("stat_service - %s", " disk delete file " + file.getAbsolutePath());
                        } else {
                            Logger3.error("stat_service - %s", " disk delete file fail!!!!! rename it");
                            // A file that cannot be deleted is renamed to tmp in the root
                            // directory, outside mikasa, so later scans do not upload it again.
                            if (!file.renameTo(tmpFile)) {
                                Logger3.error("stat_service - %s", " disk rename file fail!!!!!");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    Logger3.info("stat_service - %s", " disk commit fail: " + code + "," + msg + " up to now total = " + totalCommitted);
                }
            });
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    private void flushMemoryLogs() {
        if (pendingLogs.size() == 0) {
            Logger3.info("stat_service - %s", "flushLog cancel, log size is 0, no need to upload.");
            return;
        } else if (TextUtils.isEmpty(logUrl)) {
            Logger3.info("stat_service - %s", "flushLg cancel, log url is empty, do not commit ");
            return;
        }

        final List<String> items;
        // At most 100 lines go per request; with 130 queued, the first 100 are sent and 30 stay
        // for the next flush.
        if (pendingLogs.size() > 100) {
            items = new ArrayList<>(pendingLogs.subList(0, 100));
        } else {
            items = new ArrayList<>(pendingLogs.subList(0, pendingLogs.size()));
        }
        pendingLogs.removeAll(items);

        String logs = JSON.toJSONString((Object) items);
        Logger3.isDebugEnabled();
        Logger3.info("stat_service - %s", "memory to upload item count = " + items.size() + " memory cached item count = " + pendingLogs.size());
        // -2 表示网络不可用
        if (NetworkManager.getInstance(SessionInfo2.context).getNetworkType() == -2) {
            Logger3.info("stat_service - %s", "flushLog  network unavailable, save to disk");
            // Without network the batch goes straight to disk, and the disk loop uploads it on a
            // later run once the network type is no longer -2.
            saveToDisk(items);
        } else {
            // MemUploadCallback keeps this batch so that, if the request fails, it can be saved to
            // disk on the worker thread.
            RequestBuilder.create().setHost(this.logUrl).setPath("/client/1/log.sdk.track").putString("logs", logs).putString("logFrom", "MEM")
                    .sendAsync(new MemUploadCallback(this, items));
        }
    }

    final void saveToDisk(List<String> items) {
        try {
            File rootDir;
            if (useExternalStorage) {
                rootDir = (File) PrivacyApiDelegate.delegate(SessionInfo2.context, "getExternalFilesDir", new Object[]{null});
            } else {
                rootDir = SessionInfo2.context.getFilesDir();
            }
            File logDir = new File(rootDir, "mikasa");
            // If the directory cannot be created the batch is only logged, not stored.
            if (!logDir.exists() && !logDir.mkdirs()) {
                Logger3.warn("stat_service - %s", "create temp dir fail");
                return;
            }
            // Each save makes its own file named by the current millisecond; the ackerman_ prefix
            // is what disk upload and pruning look for.
            final File logFile = new File(logDir, "ackerman_" + System.currentTimeMillis());
            // 写入文件
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(logFile, "rw");

                for (String item : items) {
                    // One JSON object per line, encoded with the platform default charset,
                    // matching how flushDiskLogs reads lines back.
                    randomAccessFile.write(item.getBytes());
                    randomAccessFile.write("\n".getBytes());
                }

                Logger3.info("stat_service - %s", "save " + items.size() + " logs to file " + logFile.getAbsolutePath());
                // Counted only after every line of the batch was written without an exception.
                diskCached += items.size();
            } catch (Exception exception) {
                Logger3.warn("stat_service - %s", "save log to disk error, " + exception.toString());
            } finally {
                IoUtil.closeQuietly(randomAccessFile);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void report(final Map<String, Object> params, final boolean isReportNow) {
        // After destroy quits the thread, reports are dropped instead of being posted.
        if (!workerThread.isAlive()) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                enqueue(params, isReportNow);
            }
        });
    }

    @Override
    public void postTask(Runnable runnable) {
        if (!workerThread.isAlive()) {
            return;
        }
        handler.post(runnable);
    }

    @Override
    public void destroy() {
        // Both loops are unscheduled before the looper quits, so no further timed uploads start.
        handler.removeCallbacks(memoryFlushTask);
        handler.removeCallbacks(diskFlushTask);
        workerThread.quit();
    }

    @Override
    public void reportNow(Map<String, Object> params, boolean isForceCommit) {
        // Runs enqueue on the calling thread rather than the worker, so a forced commit starts its
        // upload right away.
        enqueue(params, isForceCommit);
    }

    @Override
    public void flushLog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the worker so the flush runs on the thread that handles pendingLogs.
                flushMemoryLogs();
            }
        });
    }

    // 原样抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // T is inferred as RuntimeException at each call site, so any Throwable is thrown
        // unchanged without being declared; the throw in front of each call only gives that path
        // the ending Java requires and is never reached.
        throw (T) throwable;
    }
}
