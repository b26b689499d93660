/*
 * Reads and writes whole strings in UTF-8 files in the app's private file storage, named by a key,
 * and builds a text dump of the current thread's stack. Failures are swallowed: readFile then
 * returns the empty string and writeFile simply returns.
 */
package app.storage;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

/**
 * 文件存储
 */
public class FileUtils {

    public static String readFile(Context context, String key) {
        String ret = "";
        FileInputStream stream = null;
        try {
            stream = context.openFileInput(key);
            // available() gives the buffer size, and one read fills it. A count of zero or less
            // returns "" without building a string.
            int total = stream.available();
            if (total <= 0) {
                return ret;
            }
            byte[] buffer = new byte[total];
            stream.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (Exception e) {

        } finally {
            try {
                if (null != stream) {
                    stream.close();
                }
            } catch (Exception e2) {
            }
        }
        return ret;
    }

    public static void writeFile(Context context, String key, String data) {
        FileOutputStream stream = null;
        try {
            // MODE_PRIVATE replaces any existing file under this key instead of appending to it.
            stream = context.openFileOutput(key, Context.MODE_PRIVATE);
            byte[] buffer = data.getBytes(Charset.forName("UTF-8"));
            stream.write(buffer);
            stream.flush();
        } catch (Exception e) {

        } finally {
            try {
                if (null != stream) {
                    stream.close();
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * The frames include this method and the stack-capture call itself. Every frame is followed by
     * "\n", so a non-empty result ends with a newline.
     */
    public static String getStackTraceString() {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < stackTrace.length; i++) {
                sb.append(stackTrace[i].toString());
                sb.append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
