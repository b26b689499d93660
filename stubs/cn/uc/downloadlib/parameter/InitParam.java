/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.parameter;

import android.os.Looper;

import java.util.concurrent.ExecutorService;

public class InitParam {
    public String mAppName;
    public String mAppVersion;
    public String mPartnerId;
    /** The pool the download threads run on; null takes the default pool. */
    public ExecutorService mDownlaodExcutor;
    /** The looper the task events run on; null takes a thread of the lib's own. */
    public Looper mFileIOLooper;
    public IURLConnectionCreator mUrlConnectionCreator;
}
