// Stand-in for the APM monitor (com.taobao.monitor.performance.cpu): CPU time of a process or thread, in jiffies,
// as read from its /proc stat file.
package com.taobao.monitor.performance.cpu;

public class TaskStat {
    public final int id;
    public final String name;
    public final long utime;
    public final long stime;

    public TaskStat(int id, String name, long utime, long stime) {
        this.id = id;
        this.name = name;
        this.utime = utime;
        this.stime = stime;
    }

    /** Parses a /proc/<pid>/stat line: "pid (comm) state ... utime(14) stime(15) ...". */
    static TaskStat parse(String line) {
        if (line == null) return null;
        int open = line.indexOf('('), close = line.lastIndexOf(')');
        if (open < 0 || close < open) return null;
        String[] rest = line.substring(close + 2).trim().split("\\s+");
        // rest[0] is field 3 (state), so field n is rest[n - 3].
        if (rest.length < 13) return null;
        try {
            return new TaskStat(Integer.parseInt(line.substring(0, open).trim()), line.substring(open + 1, close),
                    Long.parseLong(rest[11]), Long.parseLong(rest[12]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
