/*
 * Buffers timestamped text lines in memory and appends them in batches to .log files in an ABLog
 * folder under the public Downloads directory. Callers add lines through log(String). A
 * self-rescheduling timer task swaps out the buffer under the object's lock and hands the snapshot
 * to log(List), which writes it on the executor. Each file is named by a timestamp, and writing
 * moves to a new file once the current one has taken more than 5000 lines.
 */
package cn.selberix.ieu.member.base.tools.log;

import android.os.Environment;

import if_.TaskExecutor;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class LocalLogger {
    private final DateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Per-file line threshold, checked before each batch is appended, so a file can overrun it by
     * one batch: at 4990 lines a 30-line batch still goes in (5020), and the next batch starts a
     * new file.
     */
    private final int MAX_LOG_COUNT = 5000;
    private Executor mExecutor = TaskExecutor.e();
    private File mImLogDir = null;

    public LocalLogger() {
        mImLogDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ABLog");
        // Replaced on the first write, because lastLogcatCount starts at 0.
        lastFileName = TIME_FORMAT.format(new Date());
        // flush buffered lines to the log file every 50 ms
        TaskExecutor.i(50L, new Runnable() {
            @Override
            public void run() {
                if (mLogCats.isEmpty() == false) {
                    List<String> cacheList;
                    // The buffer is replaced under the same lock that log(String) holds, so no
                    // line added during the copy is lost.
                    synchronized (LocalLogger.this) {
                        cacheList = new ArrayList<String>(mLogCats);
                        mLogCats = new CopyOnWriteArrayList<>();
                    }
                    log(cacheList);
                }
                TaskExecutor.i(50L, this);
            }
        });
    }

    private List<String> mLogCats = new CopyOnWriteArrayList<>();

    /**
     * Only queues the line; disk output happens later in the flush loop.
     */
    public synchronized void log(String cat) {
        if (mLogCats == null)
            mLogCats = new CopyOnWriteArrayList<>();
        mLogCats.add(String.format("%s  %s", TIME_FORMAT.format(new Date()), cat));
    }

    private int lastLogcatCount;
    private String lastFileName;

    public void log(final List<String> list) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!mImLogDir.exists()) {
                    mImLogDir.mkdirs();
                }
                if (!mImLogDir.exists()) {
                    mImLogDir.mkdirs();
                }
                // Zero means nothing has been written yet. Past the threshold, a new timestamped
                // name starts a new file.
                if (lastLogcatCount == 0 || lastLogcatCount > MAX_LOG_COUNT) {
                    synchronized (LocalLogger.this) {
                        lastFileName = TIME_FORMAT.format(new Date());
                    }
                    lastLogcatCount = 0;
                }
                lastLogcatCount += list.size();
                File writeToFile = new File(mImLogDir.getPath(), String.format("%s.log", lastFileName));
                // Appends, so batches sharing a name accumulate in one file.
                FileUtil.writeStringLines(writeToFile.getPath(), list, true);
            }
        });
    }
}
