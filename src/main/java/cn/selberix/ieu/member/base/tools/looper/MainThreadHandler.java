package cn.selberix.ieu.member.base.tools.looper;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler on the main looper that member SDK callbacks default to.
 */
public final class MainThreadHandler extends Handler {
    private static volatile MainThreadHandler sInstance;

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler instance() {
        if (sInstance == null) {
            synchronized (MainThreadHandler.class) {
                if (sInstance == null) {
                    sInstance = new MainThreadHandler();
                }
            }
        }
        return sInstance;
    }
}
