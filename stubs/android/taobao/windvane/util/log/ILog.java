/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.util.log;

/** Where WindVane's log goes when the app hands one in. */
public interface ILog {
    void d(String tag, String msg);

    void e(String tag, String msg);
}
