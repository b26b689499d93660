/*
 * Checks whether stored native library files match the size or MD5 recorded for them. Files are
 * found through SoPatchStorage, or through the path an Md5Info carries. Each check returns false
 * for a null argument.
 */
package garsalin.files;

import android.text.TextUtils;

import com.taobao.android.sopatch.storage.SoPatchStorage;

import java.io.File;

import garsalin.log.ErrorLog;
import garsalin.model.FileInfo;
import garsalin.model.Md5Info;

public class GarsaLinVerifier {

    public static boolean isFileValid(FileInfo fileInfo) {
        if (fileInfo == null) {
            return false;
        }
        // A cheap check of existence and exact byte length only, with no hashing. An exception
        // while reading file attributes is logged and counts as invalid.
        File file = SoPatchStorage.getSoFile(fileInfo);
        if (file != null) {
            try {
                if (file.exists() && file.isFile() && file.length() == fileInfo.getSize()) {
                    return true;
                }
            } catch (Throwable e) {
                ErrorLog.log(e);
            }
        }

        return false;
    }

    public static boolean isMd5Valid(FileInfo fileInfo) {
        if (fileInfo == null) {
            return false;
        }
        File file = SoPatchStorage.getSoFile(fileInfo);
        if (file == null) {
            return false;
        }
        // fileMd5 returns null for a missing, empty or unreadable file, so such a file never
        // equals a recorded non-null MD5.
        String md5 = Md5Utils.fileMd5(file);
        return TextUtils.equals(fileInfo.getMd5(), md5);
    }


    private static boolean checkMd5(Md5Info fileInfo) {
        if (fileInfo == null) {
            return false;
        }

        String md5 = Md5Utils.fileMd5(new File(fileInfo.getPath()));
        return TextUtils.equals(fileInfo.getMd5(), md5);
    }

    public static boolean isEntryValid(Md5Info entry) {
        if (entry == null) {
            return false;
        }

        return checkMd5(entry);
    }


}
