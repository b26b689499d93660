/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.extra.jsbridge;

/** The upload service that the camera hands picked images to (named by class in WVCamera). */
public class TBUploadService {
}
