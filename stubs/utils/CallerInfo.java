// Stand-in for MetricKit's caller lookup: names the first frame on the current stack that is outside MetricKit
// and the platform, i.e. the app code that made the instrumented call.
package utils;

public class CallerInfo {
    public static String get() {
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            String c = e.getClassName();
            if (c.startsWith("java.") || c.startsWith("android.") || c.startsWith("dalvik.")
                    || c.startsWith("com.android.") || c.startsWith("com.taobao.metrickit.")
                    || c.startsWith("utils.CallerInfo") || c.startsWith("jdk.") || c.startsWith("sun.")) {
                continue;
            }
            return c + "." + e.getMethodName() + ":" + e.getLineNumber();
        }
        return "";
    }
}
