// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): one pressure report,
// holding the watch points of the resources that were asked for (null for the others).
package com.hihonor.mcs.system.diagnosis.core.pressure;

public class PressurePayload {
    private CpuWatchPoint cpuWatchPoint;
    private IoWatchPoint ioWatchPoint;
    private MemoryWatchPoint memoryWatchPoint;
    private TemperatureWatchPoint temperatureWatchPoint;

    public CpuWatchPoint getCpuWatchPoint() {
        return cpuWatchPoint;
    }

    public void setCpuWatchPoint(CpuWatchPoint cpuWatchPoint) {
        this.cpuWatchPoint = cpuWatchPoint;
    }

    public IoWatchPoint getIoWatchPoint() {
        return ioWatchPoint;
    }

    public void setIoWatchPoint(IoWatchPoint ioWatchPoint) {
        this.ioWatchPoint = ioWatchPoint;
    }

    public MemoryWatchPoint getMemoryWatchPoint() {
        return memoryWatchPoint;
    }

    public void setMemoryWatchPoint(MemoryWatchPoint memoryWatchPoint) {
        this.memoryWatchPoint = memoryWatchPoint;
    }

    public TemperatureWatchPoint getTemperatureWatchPoint() {
        return temperatureWatchPoint;
    }

    public void setTemperatureWatchPoint(TemperatureWatchPoint temperatureWatchPoint) {
        this.temperatureWatchPoint = temperatureWatchPoint;
    }
}
