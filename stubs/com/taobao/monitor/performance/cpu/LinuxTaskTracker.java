// Stand-in for the APM monitor (com.taobao.monitor.performance.cpu): reads the CPU times of this process and of
// its threads from /proc/self/stat and /proc/self/task/<tid>/stat.
package com.taobao.monitor.performance.cpu;

import android.system.Os;
import android.system.OsConstants;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class LinuxTaskTracker {
    private final String processName;

    public LinuxTaskTracker(String processName) {
        this.processName = processName;
    }

    public static long getJiffyHz() {
        try {
            long hz = Os.sysconf(OsConstants._SC_CLK_TCK);
            return hz > 0 ? hz : 100L;
        } catch (Throwable e) {
            return 100L;
        }
    }

    static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    /** This process; null when /proc cannot be read. */
    public TaskStat of() {
        return TaskStat.parse(readLine("/proc/self/stat"));
    }

    /** One thread of this process; null when it has ended or /proc cannot be read. */
    public TaskStat of(long tid) {
        return TaskStat.parse(readLine("/proc/self/task/" + tid + "/stat"));
    }

    public String getProcessName() {
        return processName;
    }
}
