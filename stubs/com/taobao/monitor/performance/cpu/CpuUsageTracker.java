// Stand-in for the APM monitor (com.taobao.monitor.performance.cpu): the device's CPU count and its total and
// idle CPU time from /proc/stat.
package com.taobao.monitor.performance.cpu;

public class CpuUsageTracker {
    public static int getCpuNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** {total, idle} jiffies of all CPUs; {0, 0} when /proc/stat cannot be read. */
    public static long[] getCpuTime() {
        String line = LinuxTaskTracker.readLine("/proc/stat");
        long[] result = new long[2];
        if (line == null || !line.startsWith("cpu")) {
            return result;
        }
        String[] fields = line.trim().split("\\s+");
        for (int i = 1; i < fields.length; i++) {
            try {
                long value = Long.parseLong(fields[i]);
                result[0] += value;
                // Fields 4 (idle) and 5 (iowait) count as idle.
                if (i == 4 || i == 5) result[1] += value;
            } catch (NumberFormatException ignored) {
                // A field that is not a number adds nothing.
            }
        }
        return result;
    }
}
