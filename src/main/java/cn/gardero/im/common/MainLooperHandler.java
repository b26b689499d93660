/*
 * Provides one Handler bound to the main looper, so work posted through instance() runs on the
 * main thread.
 */
package cn.gardero.im.common;

import android.os.Handler;
import android.os.Looper;

public class MainLooperHandler extends Handler {
    protected MainLooperHandler(Looper looper) {
        super(looper);
    }

    /**
     * Created on the first instance() call; JVM class initialization builds it once.
     */
    private static class HandlerInstanceHolder {
        static MainLooperHandler instance = new MainLooperHandler(Looper.getMainLooper());
    }

    public static MainLooperHandler instance() {
        return HandlerInstanceHolder.instance;
    }
}
