// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): one excessive power or
// heat episode of a process, with the component that drew the power.
package com.hihonor.mcs.system.diagnosis.core.powerthermal;

public class PowerThermalMetric {
    public enum PowerType {
        CPU, NETWORK, GPU, CAMERA, GNSS, OTHERS
    }

    private final int pid;
    private final PowerType powerType;
    private final long happenTime;
    private final String diagInfo;

    public PowerThermalMetric(int pid, PowerType powerType, long happenTime, String diagInfo) {
        this.pid = pid;
        this.powerType = powerType;
        this.happenTime = happenTime;
        this.diagInfo = diagInfo;
    }

    public int getPid() { return pid; }
    public PowerType getPowerType() { return powerType; }
    public long getHappenTime() { return happenTime; }
    public String getDiagInfo() { return diagInfo; }
}
