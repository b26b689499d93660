// Stand-in for Taobao's virtual threads (com.taobao.android.virtual_thread.logger): debug log to logcat.
package com.taobao.android.virtual_thread.logger;

public class Logger {
    public static void d(Throwable throwable) {
        android.util.Log.d("VirtualThread", String.valueOf(throwable.getMessage()), throwable);
    }
}
