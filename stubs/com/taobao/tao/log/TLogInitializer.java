// Stand-in for TLog (com.taobao.tao.log): holds the log settings and, on init, opens the log file
// <files>/tlog/<namePrefix>_<logName>.log that TLog appends to. Remote upload, diagnosis and messages
// have no server here: their objects are only kept.
package com.taobao.tao.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TLogInitializer {
    private static final TLogInitializer INSTANCE = new TLogInitializer();

    public String accsServiceId;
    public String ossBucketName;
    private Context context;
    private LogLevel logLevel = LogLevel.V;
    private String namePrefix;
    private String logName;
    private String appKey;
    private String appVersion;
    private String securityKey;
    private String utdid;
    private String appId;
    private String processName;
    private String packageName;
    private Object logMonitor;
    private Object logUploader;
    private Object messageSender;
    private Writer writer;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public TLogInitializer builder(Context context, LogLevel level, String namePrefix, String logName,
                                   String appKey, String appVersion) {
        this.context = context;
        this.logLevel = level == null ? LogLevel.V : level;
        this.namePrefix = namePrefix;
        this.logName = logName;
        this.appKey = appKey;
        this.appVersion = appVersion;
        return this;
    }

    public TLogInitializer setApplication(Context application) {
        this.context = application;
        return this;
    }

    public TLogInitializer setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
        return this;
    }

    public TLogInitializer setUtdid(String utdid) {
        this.utdid = utdid;
        return this;
    }

    public TLogInitializer setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TLogInitializer setProcessName(String processName) {
        this.processName = processName;
        return this;
    }

    public TLogInitializer setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public TLogInitializer settLogMonitor(Object monitor) {
        this.logMonitor = monitor;
        return this;
    }

    public TLogInitializer setLogUploader(Object uploader) {
        this.logUploader = uploader;
        return this;
    }

    public void setMessageSender(Object sender) {
        this.messageSender = sender;
    }

    public synchronized void init() {
        if (context == null || writer != null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "tlog");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try {
            writer = new FileWriter(new File(dir, namePrefix + "_" + logName + ".log"), true);
        } catch (IOException e) {
            android.util.Log.e("TLog", "cannot open log file", e);
        }
    }

    public boolean isDebugable() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    LogLevel getLogLevel() {
        return logLevel;
    }

    synchronized void append(LogLevel level, String tag, String text) {
        if (writer == null) {
            return;
        }
        try {
            writer.write(timeFormat.format(new Date()) + ' ' + level + ' ' + tag + ": " + text + '\n');
            writer.flush();
        } catch (IOException e) {
            writer = null;
        }
    }
}
