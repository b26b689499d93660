/*
 * Creates app storage folders and writes text lines to files. The folder methods chain:
 * createTmpSubFolder and getTakePhotoFileUri go through createTmpFolder, which is
 * createCacheFolder with "tmp". createCacheFolder picks the external files directory when storage
 * is mounted and the internal files directory otherwise, and mkDir creates the path if it is
 * absent. writeStringLines makes writers of the same path take turns through a ReentrantLock kept
 * for each path string in LOCK_MAP. Each method first defers to $surgeonFlag when
 * InstrumentAPI.support accepts its id.
 */
package cn.selberix.ieu.member.base.tools.log;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 文件操作管理器
 */
public class FileUtil {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Holds one lock per exact path string, created on first use and never removed. Different
     * strings that name the same file, such as "a/log.txt" and "./a/log.txt", get separate locks.
     */
    private final static Map<String, Lock> LOCK_MAP = new HashMap<>(0);

    /**
     * 获取指定包名下的外部缓存目录，如果没有SD卡，则使用应用本地目录
     *
     * @param context   上下文
     * @param subFolder 指定缓存目录名字
     * @return 文件夹目录
     */
    public static File createCacheFolder(Context context, String subFolder) throws Throwable {
        if (InstrumentAPI.support($surgeonFlag, "60095246")) {
            return (File) $surgeonFlag.surgeon$dispatch("60095246", new Object[]{context, subFolder});
        }
        // getExternalFilesDir(null) is fetched through PrivacyApiDelegate twice: once to test it
        // for null and once to build the path. If it is null or storage is not mounted,
        // getFilesDir is used. For example, subFolder "tmp" yields <external files dir>/tmp.
        return mkDir(isSDCardMounted() && (File) PrivacyApiDelegate.delegate(context, "getExternalFilesDir", new Object[]{null}) != null ?
                ((File) PrivacyApiDelegate.delegate(context, "getExternalFilesDir", new Object[]{null})).getAbsolutePath() + File.separator + subFolder :
                context.getFilesDir().getAbsolutePath() + File.separator + subFolder);
    }

    /**
     * 在临时目录下创建指定子目录
     */
    public static File createTmpSubFolder(Context context, String subFolder) throws Throwable {
        if (InstrumentAPI.support($surgeonFlag, "1224483499")) {
            return (File) $surgeonFlag.surgeon$dispatch("1224483499", new Object[]{context, subFolder});
        }
        return mkDir(createTmpFolder(context).getAbsolutePath() + File.separator + subFolder);
    }

    /**
     * 已废弃
     */
    @Deprecated
    public static Uri getTakePhotoFileUri(Context context) throws Throwable {
        if (InstrumentAPI.support($surgeonFlag, "1502760051")) {
            return (Uri) $surgeonFlag.surgeon$dispatch("1502760051", new Object[]{context});
        }
        final File imageCacheFolder = createTmpSubFolder(context, "image");
        // Only builds a Uri for a timestamped name such as tmp_<millis>.jpg inside tmp/image. The
        // folder is created but the file is not.
        return Uri.fromFile(new File(imageCacheFolder.getAbsolutePath() + File.separator + "tmp_" + System.currentTimeMillis() + ".jpg"));
    }

    private static File mkDir(final String path) {
        if (InstrumentAPI.support($surgeonFlag, "-122787797")) {
            return (File) $surgeonFlag.surgeon$dispatch("-122787797", new Object[]{path});
        }
        final File file = new File(path);
        // The result of mkdirs is ignored, so the returned File is the same whether or not the
        // folder could be created.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private static Lock getLock(String path) {
        if (InstrumentAPI.support($surgeonFlag, "130187607")) {
            return (Lock) $surgeonFlag.surgeon$dispatch("130187607", new Object[]{path});
        }
        // Synchronizing on the map makes lookup and insert a single step, so concurrent first
        // callers for a path share one lock.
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
     * 在指定路径写入内容，使用对应路径的独占锁，保证对应路径只能同时只有上一次任务写完后，才执行下一次任务
     *
     * @param path    路径
     * @param strLine 写入内容
     * @param append  是否追加
     */
    public static void writeStringLines(String path, List<String> strLine, boolean append) {
        if (InstrumentAPI.support($surgeonFlag, "3093125")) {
            $surgeonFlag.surgeon$dispatch("3093125", new Object[]{path, strLine, Boolean.valueOf(append)});
            return;
        }
        // A null or empty path, or a null or empty list, returns without touching the file or
        // creating a lock.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (strLine == null || strLine.isEmpty()) {
            return;
        }

        Lock lock = getLock(path);
        lock.lock();

        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            File file = new File(path);
            // With append false, an existing file is deleted and recreated, so the write starts
            // from empty. With append true, new lines follow the existing content.
            if (!file.exists()) {
                file.createNewFile();
            } else if (!append) {
                file.delete();
                file.createNewFile();
            }
            fw = new FileWriter(file, append);
            bw = new BufferedWriter(fw);
            // Each entry is followed by the platform line separator from newLine, so two entries
            // give two lines.
            for (String line : strLine) {
                bw.append(line);
                bw.newLine();
            }
            bw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success and failure alike, so a failed write still lets the next writer
            // of this path go ahead.
            lock.unlock();
            try {
                if (fw != null) {
                    fw.close();
                }
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the "tmp" folder under whichever root createCacheFolder chooses.
     */
    public static File createTmpFolder(Context context) throws Throwable {
        if (InstrumentAPI.support($surgeonFlag, "-224005469")) {
            return (File) $surgeonFlag.surgeon$dispatch("-224005469", new Object[]{context});
        }
        return createCacheFolder(context, "tmp");
    }

    /**
     * Any exception from reading the storage state is swallowed and reported as not mounted.
     */
    public static boolean isSDCardMounted() {
        if (InstrumentAPI.support($surgeonFlag, "545282526")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("545282526", new Object[0])).booleanValue();
        }
        boolean ret = false;
        try {
            //is surpport sd card?
            ret = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
        }
        return ret;
    }
}
