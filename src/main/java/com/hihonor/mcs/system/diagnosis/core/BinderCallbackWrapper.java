/*
 * Receives pressure reports over binder and runs the user's PressureCallback on a chosen executor.
 * deliverPayload stores the incoming payload and completion callback in fields, then queues this
 * object on the executor. run later reads those fields on the executor's thread, calls
 * onPressureReported, and then tells the sender it has finished. setExecutor must be called before
 * the first delivery.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.util.Log;

import com.hihonor.mcs.system.diagnosis.core.pressure.PressureCallback;
import com.hihonor.mcs.system.diagnosis.core.pressure.PressurePayload;

import java.util.concurrent.Executor;

public class BinderCallbackWrapper extends IPressureCallbackPayload.Stub implements Runnable {
    private static final String TAG = BinderCallbackWrapper.class.getSimpleName();

    private enum ClassType {
        PRESSURE
    }

    /**
     * This is replaced on each delivery. When it is null, no completion is reported.
     */
    IDoPlayloadComplete completeCallback;
    private ClassType type;
    private Executor executor;
    /**
     * 压力的回调
     */
    private PressureCallback pressureCallback = null;
    /**
     * 压力的payload
     */
    private PressurePayload payload = new PressurePayload();

    public BinderCallbackWrapper(PressureCallback callback) {
        pressureCallback = callback;
        type = ClassType.PRESSURE;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            switch (type) {
                case PRESSURE:
                    pressureCallback.onPressureReported(payload);
                    break;
            }
        } finally {
            // This runs in finally, so the sender hears of completion even when onPressureReported
            // throws. A failure to report is only logged.
            try {
                if (completeCallback != null) {
                    completeCallback.onPayloadComplete(this);
                }
            } catch (Exception e) {
                Log.e(TAG, "Unable to report completion:" + e.getMessage());
            }
        }
    }

    @Override
    public void deliverPayload(PressureCallbackPayload payload, IDoPlayloadComplete onComplete) {
        //设置payload
        switch (type) {
            case PRESSURE:
                // A null payload keeps the one already stored, which starts as an empty
                // PressurePayload.
                if (payload != null) {
                    this.payload = payload.getPressurePayload();
                }
                break;
        }
        this.completeCallback = onComplete;
        // The same instance is queued each time. If a second delivery arrives before run executes,
        // it replaces the payload and callback that the first run will read.
        executor.execute(this);
    }
}
