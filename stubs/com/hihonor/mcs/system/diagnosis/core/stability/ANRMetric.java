// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): one ANR the system saw
// for this app.
package com.hihonor.mcs.system.diagnosis.core.stability;

public class ANRMetric {
    private final String diagInfo;
    private final long lifeTime;
    private final String appVersion;
    private final boolean fg;
    private final long happenTime;
    private final int pid;
    private final String processName;
    private final String trustStack;

    public ANRMetric(String diagInfo, long lifeTime, String appVersion, boolean fg, long happenTime, int pid,
                     String processName, String trustStack) {
        this.diagInfo = diagInfo;
        this.lifeTime = lifeTime;
        this.appVersion = appVersion;
        this.fg = fg;
        this.happenTime = happenTime;
        this.pid = pid;
        this.processName = processName;
        this.trustStack = trustStack;
    }

    public String getDiagInfo() { return diagInfo; }
    public long getLifeTime() { return lifeTime; }
    public String getAppVersion() { return appVersion; }
    public boolean getFg() { return fg; }
    public long getHappenTime() { return happenTime; }
    public int getPid() { return pid; }
    public String getProcessName() { return processName; }
    public String getTrustStack() { return trustStack; }
}
