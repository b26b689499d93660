/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.download;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.uc.downloadlib.common.DownloadStat;
import cn.uc.downloadlib.common.URLConnectionCreator;
import cn.uc.downloadlib.listener.GlobalDownloadListenerManager;
import cn.uc.downloadlib.listener.ITaskStateEvent;
import cn.uc.downloadlib.logic.DownloadConfig;
import cn.uc.downloadlib.parameter.Constant;
import cn.uc.downloadlib.parameter.ServerResourceParam;
import cn.uc.downloadlib.parameter.TaskInfo;
import cn.uc.downloadlib.parameter.TaskParamExtra;
import cn.uc.downloadlib.strategy.IStrategy;

/**
 * One file download over HttpURLConnection. The bytes go straight into the destination file; a
 * stopped task resumes with a Range request from the bytes already there. Each failure is retried
 * as the strategy says, first on the same server, then on the next added one.
 */
public class DownloadTask extends BaseDownloadTask {
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;
    public static final int ERROR_HIJACK = 3;

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_RUNNING = 1;
    private static final int STATUS_COMPLETE = 2;
    private static final int STATUS_ERROR = 3;
    private static final int STATUS_STOPPED = 4;

    private final List<ServerResourceParam> resources = new ArrayList<>();
    private final List<String> contentTypeBlacklist = new ArrayList<>();
    private final long reportId = DownloadStat.generateReportId();
    private DownloadRunnable runnable;
    private volatile long curSize;
    private volatile long totalSize = -1;
    private int retryCount;
    private int resourceIndex;
    private int netType = -1;
    private int cfgFileType;

    public DownloadTask(long taskId, ServerResourceParam serverResParam, String destFilePath,
            TaskParamExtra extra, ITaskStateEvent taskStateEvent) {
        super(serverResParam, destFilePath, extra, taskStateEvent);
        mTaskId = taskId;
        resources.add(serverResParam);
    }

    public void setFileIOLooper(Looper looper) {
        mFileIOLooperRef = looper == null ? null : new WeakReference<>(looper);
    }

    public void setDownloadCfgFileType(int type) {
        cfgFileType = type;
    }

    public synchronized void addResource(ServerResourceParam param) {
        resources.add(param);
    }

    public synchronized void removeResource(Constant.ResourceType type) {
        for (int i = resources.size() - 1; i > 0; i--) {
            if (resources.get(i).mResType == type) {
                resources.remove(i);
            }
        }
    }

    public synchronized void setContentTypeBlacklist(List<String> list) {
        contentTypeBlacklist.clear();
        contentTypeBlacklist.addAll(list);
    }

    public boolean isRunning() {
        return mOutTaskStatus == STATUS_RUNNING;
    }

    public void notifyNetWorkType(int type) {
        netType = type;
    }

    public long getTaskId() {
        return mTaskId;
    }

    public void getTaskInfo(TaskInfo info) {
        info.mTaskId = mTaskId;
        info.mFileName = mDestFilePath;
        info.mDownloadedSize = curSize;
        info.mFileSize = totalSize;
        info.mRunning = isRunning();
    }

    public void getTaskStat(Map<String, String> stat) {
        DownloadStat.getInstance().getAllStatData(reportId, stat);
        stat.put("cur_size", String.valueOf(curSize));
        stat.put("total_size", String.valueOf(totalSize));
        stat.put("net_type", String.valueOf(netType));
        stat.put("retry", String.valueOf(retryCount));
    }

    @Override
    protected void handleCreateTask() {
        mTaskStatus = STATUS_IDLE;
        File file = new File(mDestFilePath);
        curSize = file.exists() ? file.length() : 0;
    }

    @Override
    protected void handlePrepareTask(IStrategy curStrategy) {
        if (mTaskStatus == STATUS_RUNNING) {
            return;
        }
        retryCount = 0;
        resourceIndex = 0;
        DownloadStat.getInstance().startStatTask(reportId);
        GlobalDownloadListenerManager.getInstance().dispatchOnPrepare(this);
        tryStartDownload(curStrategy);
    }

    @Override
    protected void tryStartDownload(IStrategy curStrategy) {
        if (mOutTaskStatus == STATUS_STOPPED) {
            return;
        }
        mTaskStatus = STATUS_RUNNING;
        mOutTaskStatus = STATUS_RUNNING;
        ServerResourceParam resource;
        synchronized (this) {
            resource = resources.get(Math.min(resourceIndex, resources.size() - 1));
        }
        mCurServerResourceParam = resource;
        mRequestUri = resource.mUrl;
        setUsingResType(resource.mResType);
        runnable = new DownloadRunnable(resource);
        runnable.mFuture = BaseDownloadRunnable.submitTask(runnable);
    }

    @Override
    protected void handleStopTask() {
        stopRunnable();
        if (mTaskStatus == STATUS_RUNNING) {
            mTaskStatus = STATUS_STOPPED;
            DownloadStat.getInstance().stopStatTask(reportId);
            GlobalDownloadListenerManager.getInstance().dispatchOnPause(this);
        }
    }

    @Override
    protected void handleReleaseTask() {
        stopRunnable();
        clearAllMessage();
        mTaskStatus = STATUS_IDLE;
    }

    @Override
    protected void handleResetTask() {
        stopRunnable();
        new File(mDestFilePath).delete();
        curSize = 0;
        totalSize = -1;
        mTaskStatus = STATUS_IDLE;
        mOutTaskStatus = STATUS_IDLE;
    }

    @Override
    protected void handleWriteData() {
        // the download thread writes each buffer itself; nothing is queued for this looper
    }

    @Override
    protected void onProgressUpdate(int percent) {
        long duration = Math.max(1, DownloadStat.getInstance().getTaskDuration(reportId));
        GlobalDownloadListenerManager.getInstance().dispatchOnProgressUpdate(this, curSize, totalSize,
                curSize * 1000 / duration);
    }

    @Override
    protected void onDownloadThreadError(Throwable throwable) {
        if (mTaskStatus != STATUS_RUNNING) {
            return;
        }
        IStrategy strategy = cn.uc.downloadlib.strategy.DownloadStrategyManager.getInstance().getCurrentStrategy();
        int max = strategy == null ? 0 : strategy.getMaxRetryTimes();
        if (retryCount < max) {
            retryCount++;
            synchronized (this) {
                // every second attempt moves on to the next server, when there is one
                if (retryCount % 2 == 0 && resources.size() > 1) {
                    resourceIndex = (resourceIndex + 1) % resources.size();
                }
            }
            GlobalDownloadListenerManager.getInstance().dispatchOnRetry(this, retryCount, max);
            notifyRetry(strategy.getRetryDelay(retryCount), strategy);
            return;
        }
        failWith(throwable, throwable instanceof HttpError ? ERROR_HTTP : ERROR_IO);
    }

    @Override
    protected void onHijackError() {
        if (mTaskStatus == STATUS_RUNNING) {
            failWith(new IOException("content type refused"), ERROR_HIJACK);
        }
    }

    @Override
    protected void onDownloadComplete() {
        if (mTaskStatus != STATUS_RUNNING) {
            return;
        }
        mTaskStatus = STATUS_COMPLETE;
        mOutTaskStatus = STATUS_COMPLETE;
        DownloadStat.getInstance().addStatInfo(reportId, "size", curSize, false);
        long duration = Math.max(1, DownloadStat.getInstance().getTaskDuration(reportId));
        DownloadStat.getInstance().stopStatTask(reportId);
        GlobalDownloadListenerManager.getInstance().dispatchOnComplete(this, curSize, totalSize,
                curSize * 1000 / duration);
    }

    private void failWith(Throwable throwable, int code) {
        mTaskStatus = STATUS_ERROR;
        mOutTaskStatus = STATUS_ERROR;
        DownloadStat.getInstance().stopStatTask(reportId);
        GlobalDownloadListenerManager.getInstance().dispatchOnError(this, curSize, throwable, code);
    }

    private void stopRunnable() {
        if (runnable != null) {
            runnable.notifyStop();
            runnable.cancel();
            runnable = null;
        }
    }

    /** An answer other than 200 or 206. */
    static final class HttpError extends IOException {
        HttpError(int code) {
            super("http " + code);
        }
    }

    private final class DownloadRunnable extends BaseDownloadRunnable {
        private final ServerResourceParam resource;

        DownloadRunnable(ServerResourceParam resource) {
            this.resource = resource;
        }

        @Override
        public void run() {
            File file = new File(mDestFilePath);
            long start = file.exists() ? file.length() : 0;
            try {
                URL url = DownloadConfig.getInstance().resolve(resource.mUrl);
                URLConnection conn = URLConnectionCreator.sCreator.URLConnectionCreator(url);
                mHttpConn = (HttpURLConnection) conn;
                String host = resource.mHost != null ? resource.mHost : new URL(resource.mUrl).getHost();
                if (!host.equals(url.getHost())) {
                    conn.setRequestProperty("Host", host);
                }
                if (resource.mUserAgent != null) {
                    conn.setRequestProperty("User-Agent", resource.mUserAgent);
                }
                if (resource.mCookie != null) {
                    conn.setRequestProperty("Cookie", resource.mCookie);
                }
                if (resource.mRefUrl != null) {
                    conn.setRequestProperty("Referer", resource.mRefUrl);
                }
                if (mDownloadExtraInfo != null) {
                    for (Map.Entry<String, String> header : mDownloadExtraInfo.mHeaders.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = mHttpConn.getResponseCode();
                if (code == 416 && totalSize == start) {
                    curSize = start;
                    notifyDownloadComplete();
                    return;
                }
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new HttpError(code);
                }
                String type = conn.getContentType();
                synchronized (DownloadTask.this) {
                    for (String refused : contentTypeBlacklist) {
                        if (type != null && type.startsWith(refused)) {
                            notifyHijackError();
                            return;
                        }
                    }
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                long length = conn.getContentLength();
                long offset = append ? start : 0;
                totalSize = length < 0 ? -1 : offset + length;
                curSize = offset;
                GlobalDownloadListenerManager.getInstance().dispatchOnReceiveFileLength(DownloadTask.this,
                        length, totalSize);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                int lastPercent = -1;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while (mIsRunning && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        curSize += n;
                        int percent = totalSize > 0 ? (int) (curSize * 100 / totalSize) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            notifyProgressUpdate(percent);
                        }
                    }
                }
                if (mIsRunning) {
                    notifyDownloadComplete();
                }
            } catch (Throwable t) {
                if (mIsRunning) {
                    notifyDownloadError(t);
                }
            } finally {
                resetHttpConn();
            }
        }
    }
}
