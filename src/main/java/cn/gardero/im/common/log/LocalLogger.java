/*
 * Buffers timestamped log lines in memory and periodically writes them to files in the IMLog
 * directory. log(String) appends to mLogCats, and a task the constructor schedules with a delay of
 * 50 swaps the buffer for an empty one, passes the batch to log(List) and reschedules itself.
 * log(List) does the file work on mExecutor, starting a new file named by the current time once
 * the current file has taken more than 5000 lines.
 */
package cn.gardero.im.common.log;

import cn.gardero.im.common.taskexecutor.TaskExecutor;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * @Info 本地logger，定时将缓存的日志写入文件
 */

public class LocalLogger {
    private static transient ISurgeon $surgeonFlag;
    /**
     * HH is the 24-hour field, so times are unambiguous without an am/pm marker.
     */
    private final DateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
    private File mImLogDir;
    private List<String> mLogCats;

    /**
     * Lines written to lastFileName so far; 0 forces a new file name on the next write.
     */
    private int lastLogcatCount;
    private String lastFileName;
    private final int MAX_LOG_COUNT = 5000;

    private Executor mExecutor = TaskExecutor.newSingleExecutor();

    public LocalLogger(){
        mImLogDir = new File("/sdcard/IMLog");
        mLogCats = new CopyOnWriteArrayList<>();
        // Replaced on the first write anyway, because lastLogcatCount starts at 0.
        lastFileName = TIME_FORMAT.format(new Date());

        TaskExecutor.scheduleTask(50L,new Runnable(){
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-1505661884")) {
                    surgeon.surgeon$dispatch("-1505661884", new Object[]{this});
                } else {
                    // The emptiness check runs without the lock only to skip idle rounds. The copy
                    // and the swap happen under the same monitor as log(String), so no line can
                    // land in the old list after it was copied.
                    if(!mLogCats.isEmpty()){
                        List<String> logs;
                        synchronized (LocalLogger.this) {
                            logs = new ArrayList<String>(mLogCats);
                            mLogCats = new CopyOnWriteArrayList<String>();
                        }
                        log(logs);
                    }

                    // Rescheduled after every round, whether or not there was anything to flush;
                    // the file writing runs on mExecutor, so this timer task does no I/O.
                    TaskExecutor.scheduleTask(50L,this);
                }
            }
        });
    }

    public synchronized void log(String log){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-57277784")) {
            surgeon.surgeon$dispatch("-57277784", new Object[]{this, log});
            return;
        }
        if(this.mLogCats == null)
            this.mLogCats = new CopyOnWriteArrayList<String>();

        // Each stored line is the timestamp, two spaces, then the message text.
        this.mLogCats.add(String.format("%s  %s",TIME_FORMAT.format(new Date()),log));
    }

    public void log(final List<String> logCats){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1036253873")) {
            surgeon.surgeon$dispatch("-1036253873", new Object[]{this, logCats});
            return;
        }
        this.mExecutor.execute(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon innerSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(innerSurgeon, "981850949")) {
                    innerSurgeon.surgeon$dispatch("981850949", new Object[]{this});
                } else {
                    if (!LocalLogger.this.mImLogDir.exists()) {
                        LocalLogger.this.mImLogDir.mkdirs();
                    }

                    // Rolls over on the first batch or once the count has passed 5000. With 4990
                    // lines written, a 20-line batch still goes to the same file (4990 to 5010),
                    // and only the next batch starts a new one, so a file can hold more than 5000
                    // lines; names have one-second resolution, so two rollovers in one second
                    // reuse a name.
                    if (LocalLogger.this.lastLogcatCount == 0 || LocalLogger.this.lastLogcatCount > 5000) {
                        // TIME_FORMAT is shared with log(String), which is synchronized on this
                        // instance, so formatting here takes the same lock.
                        synchronized (LocalLogger.this) {
                            LocalLogger.this.lastFileName = LocalLogger.this.TIME_FORMAT.format(new Date());
                        }
                        LocalLogger.this.lastLogcatCount = 0;
                    }

                    LocalLogger.this.lastLogcatCount += logCats.size();
                    String logFilePath = String.format("%s.log", LocalLogger.this.lastFileName);
                    FileUtil.writeStringLines((new File(LocalLogger.this.mImLogDir.getPath(), logFilePath)).getPath(), logCats, true);
                }
            }
        });
    }
}
