/*
 * Implements the ILog interface by forwarding each level to TLog under the fixed module tag
 * "DLOG". Every message is built by formatMessage, and every entry also carries a location string
 * from getTag. getTag reads a fixed depth of the current stack, so it only names the right frame
 * when it is called directly from one of this class's public log methods.
 */
package com.r2.diablo.dlog;

import android.util.Log;

import com.r2.diablo.arch.library.base.log.ILog;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;

import java.util.Map;

public class DLog implements ILog {
	private static final String TAG = "DLOG";

    DLog() {}

	/**
	 * A null msg yields "". With no args, msg is returned unformatted, so a literal '%' survives.
	 * A format error returns the raw msg, for example "id=%d" with "x", and warns only in debug
	 * builds.
	 */
	private String formatMessage(String msg, Object... args) {
        if (msg == null) {
            return "";
        }

        if (args == null || args.length <= 0) {
            return msg;
        }

        try {
            return String.format(msg, args);
        } catch (Exception e) {
            if (isDebug()) {
                Log.w(TAG, e);
            }
            return msg;
        }
    }

    private String getTag() {
        // The fixed index 4 depends on the exact call depth from the public method to here. Adding
        // a wrapper layer shifts it to the wrong frame.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];

        String methodName = stackTraceElement.getMethodName();
        String callClassName = stackTraceElement.getClassName();
        callClassName = callClassName.substring(callClassName.lastIndexOf('.') + 1);

        int line = stackTraceElement.getLineNumber();

        return callClassName + "." + methodName + "#" + line;
    }

    @Override
    public void trace(String msg) {
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        StackTraceElement[] stacks = map.get(Thread.currentThread());
        if (null != stacks) {
            String currentClassName = stacks[4].getClassName();
            StringBuilder sb = new StringBuilder();
            sb.append("#StackTrace of : ").append(msg).append('\n');
            // Skips the first four frames, which belong to the stack walk and to this class, and
            // starts at the same depth getTag uses.
            for (int i = 0; i < stacks.length; i++) {
                if (i >= 4) {
                    sb.append("at ").append(stacks[i].toString()).append('\n');
                }
            }
            TLog.logv(TAG, getTag(), formatMessage("%s %s", currentClassName, sb.toString()));
        }
    }

    @Override
    public void w(Throwable tr) {
        TLog.logw(TAG, getTag(), "", tr);
    }

    @Override
    public void w(String msg, Object... args) {
        TLog.logw(TAG, getTag(), formatMessage(msg, args));
    }

    @Override
    public void d(String msg, Object... args) {
        TLog.logd(TAG, getTag(), formatMessage(msg, args));
    }

    @Override
    public void e(String msg, Object... args) {
        TLog.loge(TAG, getTag(), formatMessage(msg, args));
    }

    @Override
    public void e(Throwable tr) {

    }

    /**
     * Fatal messages go to the error level, since there is no separate fatal call.
     */
    @Override
    public void f(String msg, Object... args) {
        TLog.loge(TAG, getTag(), formatMessage(msg, args));
    }

    @Override
    public void i(String msg, Object... args) {
        TLog.logi(TAG, getTag(), formatMessage(msg, args));
    }

    @Override
    public boolean isDebug() {
        return TLogInitializer.getInstance().isDebugable();
    }

    @Override
    public void t(String msg, Object... args) {
        TLog.logv(TAG, getTag(), formatMessage(msg, args));
    }

    @Override
    public void v(String msg, Object... args) {
        TLog.logv(TAG, getTag(), formatMessage(msg, args));
    }
}
