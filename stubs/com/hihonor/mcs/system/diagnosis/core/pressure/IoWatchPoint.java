// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): the io pressure
// level in one pressure report.
package com.hihonor.mcs.system.diagnosis.core.pressure;

public class IoWatchPoint {
    public enum IoStatus {
        IO_STATUS_NONE, IO_STATUS_LIGHT, IO_STATUS_MODERATE, IO_STATUS_SEVERE
    }

    private final IoStatus status;

    public IoWatchPoint(IoStatus status) {
        this.status = status;
    }

    public IoStatus getIoStatus() {
        return status;
    }
}
