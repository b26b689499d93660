/*
 * LogAdapter that writes to Android logcat. printLog turns the numeric level codes used by
 * MagaSdkLog into the matching Log call. getLogLevel reports "D" or "E" depending on MagaManager's
 * DEBUG flag, and MagaSdkLog.isLoggable turns that letter into its filtering threshold.
 */
package com.r2.diablo.arch.component.maso.core.log;

import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;

public class TLogAdapterImpl implements LogAdapter {

    // level: 1 verbose, 2 debug, 4 info, 8 warn, 16 error
    @Override
    public void printLog(int level, String tag, String msg, Throwable tr) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-924146196")) {
            surgeon.surgeon$dispatch("-924146196", new Object[]{this, level, tag, msg, tr});
        } else {

            // Unknown level codes are dropped. The throwable is forwarded only for warn and error,
            // so it is ignored at the lower levels.
            switch (level) {
                case 1:
                    Log.v(tag, msg);
                    break;
                case 2:
                    Log.d(tag, msg);
                    break;
                case 4:
                    Log.i(tag, msg);
                    break;
                case 8:
                    Log.w(tag, msg, tr);
                    break;
                case 16:
                    Log.e(tag, msg, tr);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public String getLogLevel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-368251439")) {
            return (String) surgeon.surgeon$dispatch("-368251439", new Object[]{this});
        } else if (MagaManager.INSTANCE.DEBUG) {
            return "D";
        } else {
            return "E";
        }

    }

    @Override
    public void traceLog(String tag, String msg) {
        ISurgeon surgeon = $surgeonFlag;
        // Apart from the instrumentation hook, traceLog does nothing, so without hook support the
        // call has no effect.
        if (InstrumentAPI.support(surgeon, "1691094106")) {
            surgeon.surgeon$dispatch("1691094106", new Object[]{this, tag, msg});
        }
    }

    private static transient ISurgeon $surgeonFlag;
}
