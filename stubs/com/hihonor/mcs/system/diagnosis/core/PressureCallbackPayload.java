// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): the parcel in which
// the service sends one pressure report (the four watch-point statuses).
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.system.diagnosis.core.pressure.CpuWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.IoWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.MemoryWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.PressurePayload;
import com.hihonor.mcs.system.diagnosis.core.pressure.TemperatureWatchPoint;

public class PressureCallbackPayload implements Parcelable {
    private final PressurePayload pressurePayload;

    public PressureCallbackPayload(PressurePayload pressurePayload) {
        this.pressurePayload = pressurePayload;
    }

    protected PressureCallbackPayload(Parcel in) {
        PressurePayload payload = new PressurePayload();
        int cpu = in.readInt();
        int io = in.readInt();
        int memory = in.readInt();
        int temperature = in.readInt();
        if (cpu >= 0) payload.setCpuWatchPoint(new CpuWatchPoint(CpuWatchPoint.CpuStatus.values()[cpu]));
        if (io >= 0) payload.setIoWatchPoint(new IoWatchPoint(IoWatchPoint.IoStatus.values()[io]));
        if (memory >= 0) payload.setMemoryWatchPoint(new MemoryWatchPoint(MemoryWatchPoint.MemoryStatus.values()[memory]));
        if (temperature >= 0) {
            payload.setTemperatureWatchPoint(new TemperatureWatchPoint(TemperatureWatchPoint.TemperatureStatus.values()[temperature]));
        }
        this.pressurePayload = payload;
    }

    public PressurePayload getPressurePayload() {
        return pressurePayload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PressurePayload p = pressurePayload == null ? new PressurePayload() : pressurePayload;
        dest.writeInt(p.getCpuWatchPoint() == null ? -1 : p.getCpuWatchPoint().getCpuStatus().ordinal());
        dest.writeInt(p.getIoWatchPoint() == null ? -1 : p.getIoWatchPoint().getIoStatus().ordinal());
        dest.writeInt(p.getMemoryWatchPoint() == null ? -1 : p.getMemoryWatchPoint().getMemoryStatus().ordinal());
        dest.writeInt(p.getTemperatureWatchPoint() == null ? -1 : p.getTemperatureWatchPoint().getTemperatureStatus().ordinal());
    }

    public static final Creator<PressureCallbackPayload> CREATOR = new Creator<PressureCallbackPayload>() {
        @Override
        public PressureCallbackPayload createFromParcel(Parcel in) {
            return new PressureCallbackPayload(in);
        }

        @Override
        public PressureCallbackPayload[] newArray(int size) {
            return new PressureCallbackPayload[size];
        }
    };
}
