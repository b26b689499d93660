/*
 * Picks the first writable directory: internal files dir, then, only when external storage is
 * mounted, the external files and cache dirs, then internal cache; returns null if none is
 * writable.
 */
package festival;

import android.content.Context;
import android.os.Environment;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.io.File;

public class WritableDirs {
    public static File findWritableDir(Context context) {
        File dir = context.getFilesDir();
        if (isWritable(dir)) {
            return dir;
        }

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Fetched through PrivacyApiDelegate by method name; the null type argument asks for
            // the top-level app-specific external directory.
            dir = (File) PrivacyApiDelegate.delegate(context, "getExternalFilesDir", new Object[]{null});
            if (isWritable(dir)) {
                return dir;
            }
            dir = (File) PrivacyApiDelegate.delegate(context, "getExternalCacheDir", new Object[0]);
            if (isWritable(dir)) {
                return dir;
            }
        }

        dir = context.getCacheDir();
        if (isWritable(dir)) {
            return dir;
        }
        return null;
    }

    public static boolean isWritable(File f) {
        // A null directory counts as not writable, so an unavailable dir falls through to the next
        // choice.
        return f != null && f.canWrite();
    }
}
