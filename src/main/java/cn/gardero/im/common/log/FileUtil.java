/*
 * Static helpers for an Android app's file storage: copying files, streams and byte arrays to a
 * path, creating and deleting files and directory trees, choosing external or internal storage
 * directories, measuring free and total space, and reading or writing text files. Directory
 * lookups check the external storage state first and fall back to the app's internal files
 * directory. External paths are obtained through PrivacyApiDelegate rather than direct Context or
 * Environment calls. The image and APK directories are resolved once and cached in static fields,
 * while readStringLines and writeStringLines share a per-path lock map so their work on one path
 * does not interleave. Most failures are logged through IMLog and turned into false, null, 0 or -1
 * instead of being thrown.
 */
package cn.gardero.im.common.log;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileUtil {
    /**
     * Holds one ReentrantLock per path string, created on first use by getLock and kept in this
     * static map. The key is the exact string passed in, so two different spellings of the same
     * file get different locks.
     */
    private static final Map<String, Lock> LOCK_MAP = new HashMap<String, Lock>(0);

    /**
     * Buffer of 8192 bytes, used by the boolean-returning path copy and the stream copy.
     */
    public static final int BUFFER_SIZE = 1024 * 8;

    /**
     * 2^10, 2^20 and 2^30 bytes; the gigabyte value still fits in an int.
     */
    private static final int ONE_KILOBYTE = 1024;
    private static final int ONE_MEGABYTE = ONE_KILOBYTE * 1024;
    private static final int ONE_GIGABYTE = ONE_MEGABYTE * 1024;
    /**
     * Pattern 0.0 always prints exactly one decimal place, e.g. 1.5 or 2.0.
     */
    public static final DecimalFormat ONE_DECIMAL_POINT_DF = new DecimalFormat("0.0");

    private static final String LOGIN_TAG_FILE = "login.dat";

    /**
     * Copies with a 2 KB buffer and reports nothing to the caller. Returns silently when the
     * source is not a regular file, truncates an existing destination, and does not create missing
     * parent directories of dstPath.
     */
    public static void copyFile(String srcPath, String dstPath) {
        File srcFile = new File(srcPath);
        if (!srcFile.isFile()) {
            return;
        }

        File desFile = new File(dstPath);
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(srcFile);
            outStream = new FileOutputStream(desFile);

            byte[] buffer = new byte[2048];
            int byteLen;
            while ((byteLen = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, byteLen);
            }
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
            // 复制失败时删除不完整的目标文件
            if (outStream != null && desFile.exists()) {
                desFile.delete();
            }
        } finally {
            closeCloseable(inStream);
            closeCloseable(outStream);
        }
    }

    /**
     * Returns true only after every byte is copied and both streams close without error. Returns
     * false for null paths, a missing source, an existing destination while overwrite is false, or
     * a failed create.
     */
    public static boolean copyFile(String srcPath, String dstPath, boolean overwrite) {
        if (srcPath == null || dstPath == null) {
            return false;
        }

        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            return false;
        }

        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            File desFile = new File(dstPath);
            if (!overwrite && desFile.exists()) {
                return false;
            }
            if (!desFile.exists()) {
                // Missing parent directories are created before the empty file, so a destination
                // inside a new folder works.
                desFile.getParentFile().mkdirs();
                if (!desFile.createNewFile()) {
                    return false;
                }
            }

            inStream = new FileInputStream(srcFile);
            outStream = new FileOutputStream(desFile);

            byte[] buffer = new byte[BUFFER_SIZE];
            int byteLen;
            while ((byteLen = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, byteLen);
            }

            // Closing inside the try sends a failing close to the catch, so the method reports
            // false. The later closeCloseable calls in finally then act on streams that are
            // already closed.
            inStream.close();
            outStream.close();

            return true;
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
        } finally {
            closeCloseable(inStream);
            closeCloseable(outStream);
        }

        return false;
    }

    /**
     * Writes the whole stream to dstPath and returns the destination file. Once the destination
     * checks pass, the stream is closed on both success and failure, but it is left open when null
     * is returned early. IOExceptions from creating, reading or writing reach the caller, unlike
     * the path overload.
     */
    public static File copyFile(InputStream inputStream, String dstPath, boolean overwrite) throws IOException {
        if (inputStream == null || dstPath == null) {
            return null;
        }

        File desFile = new File(dstPath);
        if (!overwrite && desFile.exists()) {
            return null;
        }
        if (!desFile.exists()) {
            desFile.getParentFile().mkdirs();
            if (!desFile.createNewFile()) {
                return null;
            }
        }

        byte[] buffer = new byte[BUFFER_SIZE];
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(desFile);

            int byteLen;
            while ((byteLen = inputStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, byteLen);
            }

            inputStream.close();
            outStream.close();
        } finally {
            closeCloseable(inputStream);
            closeCloseable(outStream);
        }

        return desFile;
    }

    /**
     * Writes the array in one call. An empty array yields an empty file and true.
     */
    public static boolean copyFile(byte[] contents, String dstPath, boolean overwrite) {
        if (contents == null || dstPath == null) {
            return false;
        }
        try {
            File desFile = new File(dstPath);
            if (!overwrite && desFile.exists()) {
                return false;
            }
            if (!desFile.exists()) {
                desFile.getParentFile().mkdirs();
                if (!desFile.createNewFile()) {
                    return false;
                }
            }
            // The inner try/finally closes the stream even when write throws; that exception then
            // reaches the outer catch and yields false.
            FileOutputStream outStream = new FileOutputStream(desFile);
            try {
                outStream.write(contents);
            } finally {
                outStream.close();
            }
            return true;
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
        }
        return false;
    }

    /**
     * Uses <external app files dir>/<folderName> when external storage is mounted and the delegate
     * returns a directory, otherwise <filesDir>/<folderName>, and creates the folder if it is
     * missing. The delegate is called twice, once for the null check and once for the path.
     */
    public static File createCacheFolder(Context context, String folderName) {
        return mkDir(
                isSDCardMounted() && PrivacyApiDelegate.delegate(context, "getExternalFilesDir", new Object[]{null}) != null
                        ? ((File) PrivacyApiDelegate.delegate(context, "getExternalFilesDir", new Object[]{null}))
                        .getAbsolutePath() + File.separator + folderName
                        : context.getFilesDir().getAbsolutePath() + File.separator
                        + folderName);
    }

    /**
     * @param filePath
     * @param isOverwrite 为false时先删除已存在的文件再重新创建
     * @return
     */
    public static File createNewFile(String filePath, boolean isOverwrite) {
        File file = new File(filePath);

        if (!isOverwrite && file.exists()) {
            file.delete();
        }

        // Creation errors are only logged, so the returned File is handed back whether or not it
        // now exists. With isOverwrite true, an existing file keeps its content.
        if (!file.exists()) {
            try {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }

                file.createNewFile();
            } catch (Exception e) {
                IMLog.w("IM_SDK", e);
            }
        }
        return file;
    }

    /**
     * Defaults to replacing any existing file with an empty one.
     */
    public static File createNewFile(String filePath) {
        return createNewFile(filePath, false);
    }

    public static File createTmpFolder(Context context) {
        return createCacheFolder(context, "tmp");
    }

    /**
     * The result is <cache folder>/tmp/<subFolder>, with both levels created as needed.
     */
    public static File createTmpSubFolder(Context context, String subFolder) {
        return mkDir(createTmpFolder(context).getAbsolutePath() + File.separator
                + subFolder);
    }

    /**
     * Deletes depth-first: children go before their directory, because File.delete fails on a
     * non-empty directory. The returned flag reflects only the final delete of path itself, so it
     * is false when a child could not be removed and the directory stayed non-empty.
     */
    public static boolean deleteDirectory(File path) {
        boolean success = false;
        try {
            if (path != null && path.exists()) {
                if (path.isDirectory()) {
                    File[] files = path.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.isDirectory()) {
                                deleteDirectory(file);
                            } else {
                                file.delete();
                            }
                        }
                    }
                }
                success = path.delete();
            }
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
        }
        return success;
    }

    /**
     * Recursive helper that removes files and then empties directories from the bottom up; the
     * results of delete are ignored.
     */
    private static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                int length = files == null ? 0 : files.length;
                for (int i = 0; i < length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * Exceptions are logged rather than thrown; for example, a null path makes the File
     * constructor throw NullPointerException.
     */
    public static void deleteFile(String filePath) {
        try {
            deleteFile(new File(filePath));
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
        }
    }

    /**
     * Same bottom-up deletion as deleteFile, but exceptions are not caught and path must be
     * non-null.
     */
    public static void deleteFiles(final File path) {
        if (path.exists()) {
            if (path.isFile()) {
                path.delete();
            } else if (path.isDirectory()) {
                File[] files = path.listFiles();
                if (files != null && files.length != 0) {
                    for (File file : files) {
                        deleteFiles(file);
                    }
                    path.delete();
                } else {
                    path.delete();
                }
            }
        }
    }

    /**
     * Returns the total bytes of regular files found. Each file.length() is added before its
     * delete, so files whose delete failed are still counted. Subdirectories are always removed,
     * but the top path is removed only when removeSubLayer is true, which lets a caller empty a
     * folder and keep it. Example: a folder with a 100-byte file and a subfolder holding a 50-byte
     * file returns 150.
     */
    public static long deleteFilesRecursively(final File path,
                                              final boolean removeSubLayer) {
        long size = 0;
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        size += deleteFilesRecursively(file, true);
                    } else {
                        size += file.length();
                        file.delete();
                    }
                }
            }
        }
        if (removeSubLayer) {
            path.delete();
        }
        return size;
    }

    /**
     * Picks the largest unit the value reaches, divides as a double and prints one decimal. For
     * example, 1536 gives 1.5K, 1048576 gives 1.0M and 3221225472 gives 3.0G. Values below 1024,
     * including negative ones, fall through to plain bytes, so 500 gives 500B.
     */
    public static String formatSizeInByte(long sizeOfB) {
        if (sizeOfB >= ONE_GIGABYTE) {
            return ONE_DECIMAL_POINT_DF.format(sizeOfB
                    / (double) ONE_GIGABYTE)
                    + "G";
        }
        if (sizeOfB >= ONE_MEGABYTE) {
            return ONE_DECIMAL_POINT_DF.format(sizeOfB
                    / (double) ONE_MEGABYTE)
                    + "M";
        }
        if (sizeOfB >= ONE_KILOBYTE) {
            return ONE_DECIMAL_POINT_DF.format(sizeOfB
                    / (double) ONE_KILOBYTE)
                    + "K";
        }
        return sizeOfB + "B";
    }

    /**
     * 获取外部存储可用的空间大小 单位为K
     */
    public static long getAvailExternalStorageSizeInKiloBytes() {
        try {
            String sdcard = Environment.getExternalStorageState();
            // Read-only media also count here, because only free space is queried, not write
            // access.
            if (Environment.MEDIA_MOUNTED.equals(sdcard)
                    || Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdcard)) {
                try {
                    String path = ((File) PrivacyApiDelegate.delegate("android.os.Environment",
                            "getExternalStorageDirectory", new Object[0])).getPath();
                    long size = getAvailableSpaceSize(path);
                    // getAvailableSpaceSize returns -1 on failure, which is mapped to 0 here. The
                    // division truncates, so 1500 bytes give 1.
                    return size > 0 ? (size / 1024) : 0;
                } catch (Exception e) {
                    IMLog.w("IM_SDK", e);
                }
            }
        } catch (Exception e) {
            // 无法获取外部存储状态时视为不可用
        }
        return 0;
    }

    /**
     * 获取内部存储可用的空间大小 单位为K
     */
    public static long getAvailInternalStorageSizeInKiloBytes() {
        long size;
        try {
            size = getAvailableSpaceSize(Environment.getDataDirectory().getPath());
            // Uses the same -1-to-0 mapping and truncating division as the external variant,
            // measured on the data partition.
            return size > 0 ? (size / 1024) : 0;
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
        }
        return 0;
    }

    /**
     * 获取路径所在分区的可用空间 单位为字节，失败返回-1
     */
    public static long getAvailableSpaceSize(String path) {
        try {
            StatFs statFs = new StatFs(path);
            long availBlocks = statFs.getAvailableBlocksLong();
            long blockSize = statFs.getBlockSizeLong();
            // Multiplies the blocks available to apps by the block size; for example, 1000 blocks
            // of 4096 bytes give 4096000 bytes.
            return availBlocks * blockSize;
        } catch (Exception e) {
            IMLog.e("IM_SDK", e);
        }
        return -1;
    }

    /**
     * 获取外部存储当前目录下的apk目录，没有先创建
     * <p/>
     * .*
     * files/download/apk
     *
     * @param context
     * @return filePath
     */
    public static File getExternalApkFilesDir(Context context) {
        // Builds <external Downloads files dir>/apk, creating each level. Returns null when
        // external storage is not usable, and getApkFilesDir relies on that to fall back to
        // internal storage.
        File topDir = getExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS);
        if (null != topDir) {
            if (!topDir.exists() || !topDir.isDirectory()) {
                topDir.mkdirs();
            }
            File apkDir = new File(topDir, "apk");
            if (!apkDir.exists() || !apkDir.isDirectory()) {
                apkDir.mkdirs();
            }
            return apkDir;
        }
        return null;
    }

    /**
     * 获取外部缓存目录，系统未返回时使用
     * /sdcard/Android/data/package_name/cache，没有则手动创建，仍不存在则返回null
     *
     * @param context
     * @return
     */
    private static File getExternalCacheDir(Context context) {
        // Uses the stricter isSDCardMouted check, which also needs the storage root to be
        // writable.
        if (!isSDCardMouted()) {
            return null;
        }
        File dir;
        dir = (File) PrivacyApiDelegate.delegate(context, "getExternalCacheDir", new Object[0]);
        if (dir == null) {
            // Fallback used when the delegate returns null. If mkdirs fails, the exists check
            // below turns that into null.
            dir = new File("/sdcard/Android/data/" + context.getPackageName() + "/cache/");
            dir.mkdirs();
        }
        if (!dir.exists()) {
            return null;
        }
        return dir;
    }

    /**
     * 获取外部存储当前目录下的特定目录，没有先创建
     * <p/>
     * .*
     * files/路径type
     *
     * @param context
     * @param type
     * @return filePath
     */
    public static File getExternalFilesDir(Context context, String type) {
        if (!isSDCardMouted()) {
            return null;
        }
        File externalFilesDir = (File) PrivacyApiDelegate.delegate(context, "getExternalFilesDir", new Object[]{type});

        if (externalFilesDir == null) {
            // With type Download, for example, the fallback is
            // /sdcard/Android/data/<package>/files/Download.
            externalFilesDir = new File("/sdcard/Android/data/" + context.getPackageName() + "/files/" + type);
            externalFilesDir.mkdirs();
        }

        if (!externalFilesDir.exists()) {
            return null;
        }
        return externalFilesDir;
    }

    /**
     * 计算文件夹的内存大小，单位字节
     *
     * @param folder
     * @return folderSize 文件夹大小
     */
    public static long getFolderSize(File folder) {
        // Recurses into every entry that is not a regular file. An entry that cannot be listed
        // adds 0, because listFiles returns null for it.
        if (folder == null) {
            return 0L;
        }
        long folderSize = 0L;

        File[] files = folder.listFiles();
        if (null != files) {
            for (File file : files) {
                if (file.isFile()) {
                    folderSize += file.length();
                } else {
                    folderSize += getFolderSize(file);
                }
            }
        }
        return folderSize;
    }

    /**
     * Set by the first getImageFilesDir call and reused afterwards, even if the storage state
     * changes later.
     */
    private static File IMAGE_CACHE_DIR;

    /**
     * 获取图片存放文件夹
     *
     * @param context
     * @return
     */
    public static File getImageFilesDir(Context context) {
        // Prefers <external Downloads files dir>/images and falls back to <filesDir>/cache/images.
        if (IMAGE_CACHE_DIR == null) {
            File baseDir = getExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS);
            if (baseDir == null) {
                baseDir = new File(context.getFilesDir(),
                        "cache");
            }
            baseDir.mkdirs();

            IMAGE_CACHE_DIR = new File(baseDir, "images");
        }

        // mkdirs runs on every call, so the directory is recreated if it was deleted after being
        // cached.
        IMAGE_CACHE_DIR.mkdirs();

        return IMAGE_CACHE_DIR;
    }

    /**
     * 获取内部存储当前目录下的apk目录，没有先创建
     * <p/>
     * data/data/files/cache/apk
     *
     * @param context
     * @return filePath
     */
    public static File getInternalApkFilesDir(Context context) {
        // The result is <filesDir>/cache/apk, created level by level. It is null only when
        // getFilesDir returns null.
        if (null != context.getFilesDir()) {
            File cacheDir = new File(context.getFilesDir(), "cache");
            if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                cacheDir.mkdirs();
            }
            File apkDir = new File(cacheDir, "apk");
            if (!apkDir.exists() || !apkDir.isDirectory()) {
                apkDir.mkdirs();
            }
            return apkDir;
        }
        return null;
    }

    /**
     * Lookup and insertion happen while holding the map's monitor, so every thread asking for the
     * same path string gets the same Lock. The caller takes the lock itself after this returns.
     */
    private static Lock getLock(String path) {
        synchronized (LOCK_MAP) {
            Lock lock = LOCK_MAP.get(path);
            if (lock == null) {
                lock = new ReentrantLock();
                LOCK_MAP.put(path, lock);
            }
            return lock;
        }
    }


    /**
     * Holds the APK directory chosen by the first getApkFilesDir call.
     */
    private static File APK_CACHE_DIR;

    /**
     * 获取apk所在文件夹，获取优先获取外部存储，如没有则获取内部存储
     *
     * @param context
     * @return
     */
    public static File getApkFilesDir(Context context) {
        // The external apk directory is tried first and the internal one second; whichever is
        // chosen is kept for later calls.
        if (APK_CACHE_DIR == null) {
            APK_CACHE_DIR = getExternalApkFilesDir(context);
            if (APK_CACHE_DIR == null) {
                APK_CACHE_DIR = getInternalApkFilesDir(context);
            }
        }
        APK_CACHE_DIR.mkdirs();
        return APK_CACHE_DIR;
    }

    @Deprecated
    public static Uri getTakePhotoFileUri(Context context) {
        // Only builds a Uri for tmp/image/tmp_<current millis>.jpg; the folder is created, but the
        // file itself is not.
        String tphoto = "tmp_" + System.currentTimeMillis() + ".jpg";
        File tempFolder = FileUtil.createTmpSubFolder(context, "image");
        String filePath = tempFolder.getAbsolutePath() + File.separator + tphoto;
        return Uri.fromFile(new File(filePath));
    }

    /**
     * 从/proc/meminfo读取RAM内存的大小，返回单位：kb
     *
     * @return total RAM
     */
    public static int getTotalRamInKiloBytes() {
        BufferedReader br = null;
        try {
            // The first line of /proc/meminfo is the MemTotal entry, such as "MemTotal: 3915064
            // kB". Splitting on whitespace puts the number at index 1. An empty first line or any
            // error gives 0.
            br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo")));
            String memInfo;
            if (!TextUtils.isEmpty(memInfo = br.readLine()))
                return Integer.parseInt(memInfo.split("\\s+")[1]);
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
        } finally {
            closeCloseable(br);
        }
        return 0;
    }

    /**
     * 根据文件路径获取ROM内存的大小，返回单位：字节，失败返回-1
     *
     * @param path 路径
     * @return Total ROM
     */
    public static long getTotalSpaceSize(String path) {
        // Stays -1 when StatFs throws, for example for a path that does not exist. Otherwise it
        // holds block count times block size.
        long totalRomSize = -1;
        try {
            StatFs statFs = new StatFs(path);
            long blockCount = statFs.getBlockCountLong();
            long blockSize = statFs.getBlockSizeLong();
            totalRomSize = blockCount * blockSize;
        } catch (Exception e) {
            IMLog.e("IM_SDK", e);
        }
        return totalRomSize;
    }

    /**
     * @param fileSizeInByte 文件大小byte
     * @return true可以下载，false不能下载
     */
    public static boolean isEnoughForFile(long fileSizeInByte) {
        // Compares against free space under the external storage root. A failed lookup returns -1,
        // so a non-negative request then yields false.
        try {
            String dir = ((File) PrivacyApiDelegate.delegate("android.os.Environment",
                    "getExternalStorageDirectory", new Object[0])).getAbsolutePath();
            if (getAvailableSpaceSize(dir) >= fileSizeInByte) {
                return true;
            }
        } catch (Exception e) {
            IMLog.e("IM_SDK", e);
        }
        return false;
    }

    /**
     * A null or empty path returns false without touching the file system.
     */
    public static boolean isFileExists(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }
        try {
            File file = new File(filepath);
            return file.exists();
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
        }
        return false;
    }

    public static boolean isFileUriAvailable(Uri uri) {
        if (uri == null) {
            return false;
        } else if (!"file".equals(uri.getScheme())) {
            return false;
        }

        String filePath = uri.getPath().replace("file://", "");
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 判断SDCard是否可用
     *
     * @return 可用true，不可用false
     */
    public static boolean isSDCardMouted() {
        // Stricter than isSDCardMounted, because the external storage root must also be writable.
        // The delegate result is cast and used directly.
        return ((File) PrivacyApiDelegate.delegate("android.os.Environment", "getExternalStorageDirectory", new Object[0])).canWrite() && isSDCardMounted();
    }

    /**
     * Only MEDIA_MOUNTED counts, so a read-only mount returns false. An exception while reading
     * the state is treated as not mounted.
     */
    public static boolean isSDCardMounted() {
        String status;
        try {
            status = Environment.getExternalStorageState();
        } catch (Exception e) {
            return false;
        }
        return Environment.MEDIA_MOUNTED.equals(status);
    }

    /**
     * Returns the File whether or not mkdirs succeeded.
     */
    private static File mkDir(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Replaces the file's content with contents using FileWriter's default charset. The parent
     * directory must already exist, and errors are logged and dropped.
     */
    public static void writeFile(String path, String contents) {
        try {
            File f = new File(path);
            if (f.exists())
                f.delete();
            f.createNewFile();
            FileWriter fw = new FileWriter(f);
            BufferedWriter bw = new BufferedWriter(fw);
            try {
                bw.write(contents);
            } finally {
                bw.close();
            }
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
        }
    }

    /**
     * Appends content without adding a newline. Creates the file but not its parent directories,
     * and does not take the per-path lock used by readStringLines and writeStringLines.
     */
    public static void appendWriteToFile(String filePath, String content) {
        BufferedWriter bw = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            bw = new BufferedWriter(new FileWriter(file, true));
            bw.write(content);
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
        } finally {
            closeCloseable(bw);
        }
    }

    /**
     * Returns every line without its terminator, or an empty list for an empty file. Returns null
     * for an empty path, a missing or non-regular file, or a read error.
     */
    public static List<String> readStringLines(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Lock lock = getLock(path);
        lock.lock();
        File file = new File(path);
        // The lock is already held at this point, so this early exit must release it before
        // returning.
        if (!file.exists() || !file.isFile()) {
            lock.unlock();
            return null;
        }
        List<String> result = new ArrayList<String>();
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                result.add(line);
            }
            return result;
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
        } finally {
            lock.unlock();
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                IMLog.w("IM_SDK", e);
            }
        }
        return null;
    }

    /**
     * Does nothing when the source is missing. The result of renameTo is not passed back to the
     * caller.
     */
    public static void rename(String path, String newPath) {
        File file = new File(path);
        File newFile = new File(newPath);
        if (file.exists()) {
            file.renameTo(newFile);
        }
    }

    /**
     * @param path
     * @param lines
     * @param append
     */
    public static void writeStringLines(String path, List<String> lines, boolean append) {
        // An empty path or empty list returns before locking, so this method never truncates a
        // file to zero lines.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (lines == null || lines.isEmpty()) {
            return;
        }
        Lock lock = getLock(path);
        lock.lock();
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // With append false, the old file is deleted and recreated, so only the new lines
                // remain.
                if (!append) {
                    file.delete();
                    file.createNewFile();
                }
            }
            fw = new FileWriter(file, append);
            bw = new BufferedWriter(fw);
            // Each line is followed by the platform line separator, so readStringLines returns the
            // same list for a freshly written file.
            for (String line : lines) {
                bw.append(line);
                bw.newLine();
            }
            bw.flush();
        } catch (Exception e) {
            Log.w("IM_SDK", e);
        } finally {
            lock.unlock();
            try {
                if (fw != null) {
                    fw.close();
                }
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                IMLog.w("IM_SDK", e);
            }
        }
    }

    /**
     * Accepts null, since null instanceof Closeable is false. Close errors are logged, not thrown.
     */
    public static void closeCloseable(Closeable closeable) {
        try {
            if (closeable instanceof Closeable) {
                closeable.close();
            }
        } catch (IOException e) {
            IMLog.w("IM_SDK", e);
        }
    }

    /**
     * Makes the same comparison as the single-argument variant, but on the partition that holds
     * path.
     */
    public static boolean isEnoughForFile(String path, long byte1) {
        try {
            if (getAvailableSpaceSize(path) >= byte1) {
                return true;
            }
        } catch (Exception e) {
            IMLog.e("IM_SDK", e);
        }
        return false;
    }
}
