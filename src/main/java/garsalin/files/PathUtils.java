package garsalin.files;

import java.io.File;

import garsalin.log.ErrorLog;

public class PathUtils {

    public static String getFileName(String path) {
        // Returns the text after the last slash, so "lib/arm64-v8a/libx.so" gives "libx.so". With
        // no slash, or with a trailing slash as in "dir/", the whole path comes back.
        int lastIndex = path.lastIndexOf("/");
        if (lastIndex != -1 && path.length() > ++lastIndex) {
            return path.substring(lastIndex);
        }
        return path;
    }

    public static void replaceFile(File source, File target) {
        try {
            if (target.exists()) {
                target.delete();
            }
            source.renameTo(target);
        } catch (Throwable e) {
            ErrorLog.log(e);
        }
    }
}
