/*
 * Converts resource pressure reports for CPU, IO, memory and temperature into MetricKit events 50
 * to 53. onStart registers this object with DialogLayout for all four Resource kinds. Each payload
 * is then handed, in a fixed order, to four helpers, one per resource; each reads its own watch
 * point and dispatches at most one event. A single payload can therefore yield zero to four
 * events, always ordered CPU, IO, memory, temperature. onStop uses the context saved by onStart to
 * unregister.
 */
package com.taobao.metrickit.honor.event.pressure;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.hihonor.mcs.system.diagnosis.core.pressure.CpuWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.IoWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.MemoryWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.PressurePayload;
import com.hihonor.mcs.system.diagnosis.core.pressure.Resource;
import com.hihonor.mcs.system.diagnosis.core.pressure.TemperatureWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.a_2;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.event.EventSource;

import java.util.HashMap;
import java.util.Map;

import diagnosis.DialogLayout;

public class PressureEventSource extends EventSource implements a_2 {

    private MetricContext mContext;

    public PressureEventSource(@NonNull Handler handler) {
        super(handler);
    }

    @NonNull
    @Override
    protected int[] dispatchTypes() {
        // 50 is CPU, 51 is IO, 52 is memory and 53 is temperature, matching the four helpers
        // below.
        return new int[]{
                50,
                51,
                52,
                53
        };
    }

    @NonNull
    @Override
    public String geTag() {
        return "switch_honor_pressure_event";
    }

    /**
     * A missing watch point, a null status or CPU_STATUS_NONE produces no event. Any other status
     * is sent as its string under "status".
     */
    private void onCpuPressureReported(PressurePayload payload) {
        CpuWatchPoint cpuWatchPoint = payload.getCpuWatchPoint();
        if (cpuWatchPoint == null || cpuWatchPoint.getCpuStatus() == null) return;
        if (cpuWatchPoint.getCpuStatus() == CpuWatchPoint.CpuStatus.CPU_STATUS_NONE)
            return;

        Map<String, Object> data = new HashMap<>();
        data.put("status", cpuWatchPoint.getCpuStatus().toString());
        dispatchEvent(50,data);
    }

    /**
     * Same filtering as for CPU: a null watch point, a null status or IO_STATUS_NONE dispatches
     * nothing.
     */
    private void onIoPressureReported(PressurePayload payload) {
        IoWatchPoint ioWatchPoint = payload.getIoWatchPoint();
        if (ioWatchPoint == null || ioWatchPoint.getIoStatus() == null) return;
        if (ioWatchPoint.getIoStatus() == IoWatchPoint.IoStatus.IO_STATUS_NONE) return;
        Map<String, Object> data = new HashMap<>();
        data.put("status", ioWatchPoint.getIoStatus().toString());
        dispatchEvent(51,data);
    }

    /**
     * Skips a null watch point, a null status and MEMORY_STATUS_NONE. Any other status becomes one
     * type 52 event.
     */
    private void onMemoryPressureReported(PressurePayload payload) {
        MemoryWatchPoint memoryWatchPoint = payload.getMemoryWatchPoint();
        if (memoryWatchPoint == null || memoryWatchPoint.getMemoryStatus() == null) return;
        if (memoryWatchPoint.getMemoryStatus() == MemoryWatchPoint.MemoryStatus.MEMORY_STATUS_NONE)
            return;

        Map<String, Object> data = new HashMap<>();
        data.put("status", memoryWatchPoint.getMemoryStatus().toString());
        dispatchEvent(52,data);
    }

    /**
     * Unlike the other three helpers, this one has no "none" status filter, so every non-null
     * temperature status is dispatched.
     */
    private void onTemperaturePressureReported(PressurePayload payload) {
        TemperatureWatchPoint temperatureWatchPoint = payload.getTemperatureWatchPoint();
        if (temperatureWatchPoint == null || temperatureWatchPoint.getTemperatureStatus() == null)
            return;

        Map<String, Object> data = new HashMap<>();
        data.put("status", temperatureWatchPoint.getTemperatureStatus().toString());
        // The enum ordinal is sent beside the status name. Its value follows the declaration order
        // of TemperatureStatus.
        data.put("status_ordinal", temperatureWatchPoint.getTemperatureStatus().ordinal());
        // Uptime in milliseconds, read when the event is built here rather than supplied by the
        // payload. It does not advance during deep sleep.
        data.put("time", SystemClock.uptimeMillis());
        dispatchEvent(53,data);
    }

    @Override
    public void onPressureReported(PressurePayload pressurePayload) {
        // Each helper checks its own watch point on its own, so a null in one resource does not
        // stop the others from dispatching.
        onCpuPressureReported(pressurePayload);
        onIoPressureReported(pressurePayload);
        onMemoryPressureReported(pressurePayload);
        onTemperaturePressureReported(pressurePayload);
    }

    @Override
    public void onStart(MetricContext mctx) {
        // The context is saved before registration, so onStop can look up the same instance even
        // if registration failed.
        this.mContext = mctx;
        Resource resource = new Resource.b_2()
                .b(Resource.Kind.RESOURCE_CPU)
                .b(Resource.Kind.RESOURCE_MEMORY)
                .b(Resource.Kind.RESOURCE_IO)
                .b(Resource.Kind.RESOURCE_TEMPERATURE)
                .a();

        DialogLayout pressureApi = DialogLayout.getInstance(mctx.getApplication());

        // Catching Throwable limits any registration failure to a printed stack trace.
        try {
            pressureApi.registerPressureListener(resource, this, mctx.getDefaultInnerHandler());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Returns early when onStart never ran, since there is then no application to look up.
        if (mContext == null) return;
        DialogLayout pressureApi = DialogLayout.getInstance(mContext.getApplication());

        try {
            pressureApi.unregisterPressureListener(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
