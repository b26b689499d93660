// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): one time the system
// killed a process of this app, and why.
package com.hihonor.mcs.system.diagnosis.core.stability;

public class KilledMetric {
    public enum Type {
        LOW_MEMORY, POWER_EXCESSIVE, THERMAL, OTHER
    }

    private final String processName;
    private final long happenTime;
    private final int pid;
    private final Type type;
    private final String trustStack;
    private final String diagInfo;

    public KilledMetric(String processName, long happenTime, int pid, Type type, String trustStack, String diagInfo) {
        this.processName = processName;
        this.happenTime = happenTime;
        this.pid = pid;
        this.type = type;
        this.trustStack = trustStack;
        this.diagInfo = diagInfo;
    }

    public String getProcessName() { return processName; }
    public long getHappenTime() { return happenTime; }
    public int getPid() { return pid; }
    public Type getType() { return type; }
    public String getTrustStack() { return trustStack; }
    public String getDiagInfo() { return diagInfo; }
}
