package thread;

import android.os.Handler;
import android.os.Looper;

/** Runs render work on the main thread, after what is queued there now. */
public final class ComponentHasher {
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private ComponentHasher() {
    }

    public static void post(Runnable runnable) {
        sMain.post(runnable);
    }
}
