/*
 * Collects per-download statistics keyed by a report id, in three kinds: long counters, running
 * averages and strings. init must run first to create the active and backup maps; before that, and
 * after uninit, every instance method returns early or reports failure. startStatTask opens an
 * entry stamped with the start time and the app info from init. The add methods write into that
 * entry, and stopStatTask moves it to the backup map, which holds at most 20 entries and is
 * emptied by getBackupStat. Public instance methods all synchronize on the single instance, so
 * their map updates do not interleave.
 */
package cn.uc.downloadlib.common;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载统计数据。
 * 用线程安全的单例设计，并发控制的粒度较大（整个类）。
 * 已经设计的统计数据以下载任务reportId 映射各个统计类型。
 * 存在两个统计数据容器，一个用于累计进行中任务的统计数据，另一个作为备份用。
 */
public class DownloadStat {
    private static final String TAG = "DownloadStat";
    private static final NGLog L = NGLog.createNGLog(DownloadStat.class.getName());
    /**
     * "#.##" prints at most two decimals and drops trailing zeros: an average of 10/3 prints
     * "3.33" and 4/2 prints "2".
     */
    private static final DecimalFormat mDeciamlFormat = new DecimalFormat("#.##");
    /**
     * Created on first use inside the synchronized getInstance.
     */
    private static DownloadStat mInstance = null;
    // 以”统计任务”为单位，一个统计任务里面包含各个数据统计项。
    private Map<Long, ReportInfo> mId2Info = null;
    // 存储已结束统计任务的备份数据。
    private static final int BACKUP_STAT_INFO_COUNT_MAX = 20;
    private Map<Long, ReportInfo> mId2InfoBackup = null;
    // 这些数据在每次统计开启的时候作为一个默认值。
    private String mAppName = "";
    private String mAppVersion = "";
    private String mPartnerId = "";

    private DownloadStat() {

    }

    // 把统计任务的数据从进行中容器移到备份容器。
    private void backupStat(long reportId) {
        // 超过上限时移除键最小的备份项。
        if (mId2InfoBackup.size() >= BACKUP_STAT_INFO_COUNT_MAX) {
            // When ids are millisecond timestamps, as generateReportId gives, the smallest key is
            // the entry that started earliest; with 20 backups stored, stopping one more first
            // evicts that one.
            mId2InfoBackup.remove(Collections.min(mId2InfoBackup.keySet()));
        }
        // The entry leaves the active map and is stored under the same id, so reusing an id
        // overwrites its earlier backup.
        mId2InfoBackup.put(reportId, mId2Info.remove(reportId));
    }

    public static synchronized DownloadStat getInstance() {
        if (null == mInstance) {
            mInstance = new DownloadStat();
        }
        return mInstance;
    }

    public synchronized void addStatAvgInfo(long reportId, String key,
            long value, boolean replace) {
        if (null == mId2Info) {
            return;
        }
        // Ids never started, or already stopped, are ignored without notice.
        ReportInfo report = mId2Info.get(reportId);
        if (null != report) {
            // Only the sum and count are kept, and the mean is computed when the data is read;
            // replace restarts the average from this one sample, so values 10 and 20 followed by
            // 30 with replace leave sum 30 and count 1.
            if (replace) {
                report.avgStats
                        .put(key, new AverageStat(value, 1));
                return;
            }
            AverageStat dataStat = report.avgStats.get(key);

            if (dataStat != null) {
                dataStat.sum += value;
                dataStat.count += 1;
            } else {
                report.avgStats
                        .put(key, new AverageStat(value, 1));
            }
        }
    }

    public synchronized void addStatInfo(long reportId, String key,
            long increment, boolean accumulate) {

        if (null == mId2Info) {
            return;
        }

        ReportInfo report = mId2Info.get(reportId);

        if (null != report) {
            // With accumulate the increment is added to the stored value (100 then 50 gives 150);
            // without it, or for a new key, the value is simply set.
            if (accumulate) {
                Long dataStat = report.longStats.get(key);
                if (null != dataStat) {
                    report.longStats.put(key, dataStat + increment);
                    return;
                }
            }
            report.longStats.put(key, increment);
        }
    }

    public synchronized void addStatInfo(long reportId, String key, String value) {
        if (null == mId2Info) {
            return;
        }

        ReportInfo report = mId2Info.get(reportId);
        if (null != report) {
            // A string stat is always overwritten by the latest value.
            report.stringStats.put(key, value);
        }
    }

    public synchronized String getAllStatData(long reportId) {

        if (null == mId2Info) {
            return null;
        }

        StringBuilder sb = new StringBuilder(4096);
        ReportInfo reportData = mId2Info.get(reportId);
        if (reportData != null) {
            for (Map.Entry<String, Long> data : reportData.longStats.entrySet()) {
                sb.append(data.getKey());
                sb.append('@');
                sb.append(data.getValue());
                sb.append(',');
            }

            for (Map.Entry<String, AverageStat> avgEntry : reportData.avgStats
                    .entrySet()) {
                sb.append(avgEntry.getKey());
                sb.append('@');

                AverageStat data = avgEntry.getValue();

                // An average with no samples is written as -1.
                if (data.count != 0) {
                    sb.append(mDeciamlFormat.format(data.sum * 1.0 / data.count));
                } else {
                    sb.append("-1");
                }

                sb.append(',');

            }

            for (Map.Entry<String, String> data : reportData.stringStats
                    .entrySet()) {
                sb.append(data.getKey());
                sb.append('@');
                sb.append(data.getValue());
                sb.append(',');
            }

            return sb.toString();
        }

        // An unknown id gives null, the same result as before init.
        return null;
    }

    public synchronized boolean getAllStatData(long reportId, Map<String, String> output) {
        if (null == mId2Info || null == output) {
            return false;
        }

        // The output map is cleared before the lookup, so an unknown id leaves it empty and
        // returns false.
        output.clear();

        ReportInfo data = mId2Info.get(reportId);
        if (null == data) {
            return false;
        }

        // Strings go in first, then longs, then averages; a key used in more than one kind ends up
        // with the later kind's value.
        output.putAll(data.stringStats);

        // 转字符串
        for (Map.Entry<String, Long> e : data.longStats.entrySet()) {
            output.put(e.getKey(), String.valueOf(e.getValue()));
        }

        // 转字符串
        for (Map.Entry<String, AverageStat> e : data.avgStats
                .entrySet()) {
            String value = "-1";
            AverageStat avgStat = e.getValue();
            if (avgStat.count != 0) {
                value = mDeciamlFormat.format(avgStat.sum * 1.0 / avgStat.count);
            }
            output.put(e.getKey(), value);
        }

        return true;
    }

    public synchronized boolean getBackupStat(List<Map<String, String>> output) {

        if (null == mId2InfoBackup || null == output) {
            return false;
        }

        output.clear();

        Map<String, String> reportData = null;

        // Each backup entry becomes its own map, and it is added to the list only if it yields at
        // least one key.
        for (Map.Entry<Long, ReportInfo> entry : mId2InfoBackup.entrySet()) {
            reportData = new HashMap<String, String>();

            long key = entry.getKey();
            ReportInfo data = mId2InfoBackup.get(key);
            if (null != data) {
                reportData.putAll(data.stringStats);

                // 转字符串
                for (Map.Entry<String, Long> e : data.longStats.entrySet()) {
                    reportData.put(e.getKey(), String.valueOf(e.getValue()));
                }

                // 转字符串
                for (Map.Entry<String, AverageStat> e : data.avgStats
                        .entrySet()) {
                    String value = "-1";
                    AverageStat avgStat = e.getValue();
                    if (avgStat.count != 0) {
                        value = mDeciamlFormat.format(avgStat.sum * 1.0 / avgStat.count);
                    }
                    reportData.put(e.getKey(), value);
                }
            }
            if (reportData.size() > 0) {
                output.add(reportData);
            }
        }

        // Backups are drained, so a second call right after returns true with an empty list.
        mId2InfoBackup.clear();

        return true;
    }

    public synchronized long getTaskDuration(long reportId) {
        if (null == mId2Info) {
            return -1;
        }

        ReportInfo report = mId2Info.get(reportId);
        if (null != report) {
            // Elapsed milliseconds since startStatTask; -1 for an unknown id or before init.
            return System.currentTimeMillis() - report.startTime;
        }
        return -1;
    }

    /**
     * 该方法一定要在其他接口调用之前。
     */
    public synchronized boolean init(String appName, String appVersion,
            String partnerId) {
        L.d(TAG, "init.");
        // Null arguments fail without changing state. Existing maps are kept, so a repeated init
        // updates the app info for tasks started later without losing data already collected.
        if (null == appName || null == appVersion || null == partnerId) {
            return false;
        }

        mAppName = appName;
        mAppVersion = appVersion;
        mPartnerId = partnerId;

        if (null == mId2Info) {
            mId2Info = new HashMap<Long, ReportInfo>();
        }

        if (null == mId2InfoBackup) {
            mId2InfoBackup = new HashMap<Long, ReportInfo>();
        }

        return true;
    }

    /**
     * 开始一个下载统计
     */
    public synchronized boolean startStatTask(long reportId) {
        // 在init之前别调用
        if (null == mId2Info) {
            return false;
        }

        // A running id is never restarted: a second start returns false and keeps the original
        // start time and stats; an id that was stopped may start again.
        if (!mId2Info.containsKey(reportId)) {
            ReportInfo report = new ReportInfo();
            report.startTime = System.currentTimeMillis();

            report.longStats.put(Constant.STAT_START_TIME, report.startTime);
            report.stringStats.put(Constant.STAT_APP_NAME, mAppName);
            report.stringStats.put(Constant.STAT_APP_VERSION, mAppVersion);
            report.stringStats.put(Constant.STAT_PARTNER_ID, mPartnerId);
            // 任务启动直接把sdk版本统计上
            report.stringStats.put(Constant.STAT_DOWNLOAD_SDK_VER, "2.5.8-SNAPSHOT");
            mId2Info.put(reportId, report);
            L.d(TAG, "startStatTask reportId=" + reportId);
            return true;
        }

        return false;
    }

    public synchronized void stopStatTask(long reportId) {
        if (null == mId2Info) {
            return;
        }

        ReportInfo data = mId2Info.get(reportId);
        // Stopping an unknown id does nothing.
        if (null != data) {
            backupStat(reportId);
            L.d(TAG, "stopStatTask reportId=" + reportId);
        }

    }

    public synchronized void uninit() {
        if (null == mId2Info) {
            return;
        }

        mAppName = "";
        mAppVersion = "";
        mPartnerId = "";

        // Active and backup data are discarded without being reported, and init must run again
        // before any stats are recorded.
        mId2Info.clear();
        mId2Info = null;

        mId2InfoBackup.clear();
        mId2InfoBackup = null;

        L.d(TAG, "uninit.");

    }

    /**
     * This is a millisecond clock value, so two calls in the same millisecond return the same id,
     * and startStatTask rejects the second while the first is running.
     */
    public static long generateReportId() {
        return System.currentTimeMillis();
    }

    /**
     * Holds one stat: the string constructor leaves longValue at UN_VALUE (-1), the long
     * constructor leaves strValue null, and isacc is false unless it is passed in.
     */
    public static class DownloadStatBean {
        public static final int UN_VALUE = -1;

        public String key;
        public long longValue = UN_VALUE;
        public String strValue;
        public boolean isacc;

        public DownloadStatBean(String key, long value, boolean acc) {
            isacc = acc;
            this.key = key;
            this.longValue = value;
        }

        public DownloadStatBean(String key, String value) {
            this.key = key;
            this.strValue = value;
        }
    }

    /**
     * startTime is kept as a field for getTaskDuration and is also copied into longStats under
     * StartTime, so it appears in every output.
     */
    private class ReportInfo {
        public long startTime;
        public Map<String, Long> longStats = new HashMap<String, Long>();
        public Map<String, AverageStat> avgStats = new HashMap<String, AverageStat>();
        public Map<String, String> stringStats = new HashMap<String, String>();

    }

    /**
     * sum is a long and count an int; with replace false, each added value grows both.
     */
    private class AverageStat {
        public long sum;
        public int count;

        AverageStat(long sum, int count) {
            this.sum = sum;
            this.count = count;
        }
    }

    /**
     * StartTime, AppName, AppVersion, PartnerId and DownloadSdkVer are filled in by startStatTask;
     * the other keys are written by callers through the add methods.
     */
    public interface Constant {
        /** 下载时长 */
        public static final String STAT_DURATION = "Duration";
        /** 下载完成的状态码 */
        public static final String STAT_STATUS = "Status";
        /** 请求完整url */
        public static final String STAT_URL = "Url";
        /** 包id */
        public static final String STAT_GAME_ID = "PackageId";
        /** 文件大小 */
        public static final String STAT_FILE_SIZE = "Filesize";
        /** 累积下载字节数 */
        public static final String STAT_DOWNLOAD_BYTES = "DownloadBytes";
        /** 消息接收字节数 */
        public static final String STAT_RECV_BYTES = "RecvBytes";
        /** 文件类型 */
        public static final String STAT_CONTENT_TYPE = "ContentType";
        /** http的响应码 */
        public static final String STAT_HTTP_RESPONSE_CODE = "HttpResponseCode";
        /** UCDNS解析到的ip */
        public static final String STAT_UCDNSIP = "UCDNSIP";
        /** 错误码 */
        public static final String STAT_ERROR_CODE = "ErrorCode";
        /** 错误详细信息 */
        public static final String STAT_ERROR_MSG = "ErrorMsg";
        /** 创建实例经过的时间 */
        public static final String STAT_CREATE_TIME = "CreateTime";
        /** 开始的时间戳 */
        public static final String STAT_START_TIME = "StartTime";
        /** 业务ID */
        public static final String STAT_DOWNLOAD_ID = "DownloadId";
        /** 连接次数 */
        public static final String STAT_CONNECT_COUNT = "ConnectCount";
        /** 重试次数 */
        public static final String STAT_RETRY_TIMES = "RetryTimes";

        /** 下载的线程数 */
        public static final String STAT_THREAD_COUNT = "dThreadCount";

        /** 写文件的错误 */
        public static final String STAT_WRITE_FILE_ERROR = "WriteFileError";

        /** 初始化sdk配置文件的类型及其取值 */
        public static final String STAT_INIT_TYPE = "InitType";
        public static final String STAT_INIT_CFG_FILE = "InitCfgFile";
        public static final String STAT_RESET_CFG_FILE = "ResetCfgFile";

        /** 渠道ID */
        public static final String STAT_PARTNER_ID = "PartnerId";
        /** app名 */
        public static final String STAT_APP_NAME = "AppName";
        /** app版本号 */
        public static final String STAT_APP_VERSION = "AppVersion";

        /** 获取文件长度的耗时 */
        public static final String STAT_GET_FILESIZE_DURATION = "GetFilesizeDuration";
        /** 获取到第一个字节的耗时 */
        public static final String STAT_GET_FIRST_BYTE_DURATION = "GetFirstByteDuration";
        /** 写磁盘文件耗时 */
        public static final String STAT_WRITE_FILE_DURATION = "WriteFileDuration";
        /** 下载器版本 */
        public static final String STAT_DOWNLOAD_SDK_VER = "DownloadSdkVer";
        /** 劫持URL */
        public static final String STAT_HIJACK_URL = "HijackUrl";
        /** 劫持检测的错误码 */
        public static final String STAT_HIJACK_ERROR = "HijackError";
        /** https请求的结果 */
        public static final String STAT_GET_HTTPS_RESULT = "GetHttpsResult";
        /** 重定向URL */
        public static final String STAT_REDIRECT_URL = "redirectUrl";
        /** 重定向次数 */
        public static final String STAT_REDIRECT_TIME = "RedirectTimes";
        /** 原始URL */
        public static final String STAT_REAL_URL = "realUrl";
        /** 当前网络状态 */
        public static final String STAT_NET_TYPE = "NetType";
    }
}
