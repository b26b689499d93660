/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.common;

import android.os.HandlerThread;
import android.os.Looper;

/** The looper that task events run on: the host's, or a thread that the lib starts itself. */
public final class FileIOLooper {
    private static Looper sLooper;
    private static HandlerThread sThread;

    private FileIOLooper() {
    }

    public static synchronized void setFileIOLooper(Looper looper) {
        sLooper = looper;
    }

    public static synchronized Looper getFileIOLooper() {
        if (sLooper != null) {
            return sLooper;
        }
        if (sThread == null) {
            sThread = new HandlerThread("DownloadFileIO");
            sThread.start();
        }
        return sThread.getLooper();
    }

    public static synchronized void quit() {
        if (sThread != null) {
            sThread.quitSafely();
            sThread = null;
        }
        sLooper = null;
    }
}
