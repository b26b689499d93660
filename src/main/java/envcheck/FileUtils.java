/*
 * Static helpers for local files: copying through NIO channels, deleting directory trees, reading
 * text and JSON, and extracting zip archives into a directory. readJson builds on readText, and
 * each method that opens streams releases them through closeQuietly in a finally block, so a
 * failing close never hides the real outcome.
 */
package envcheck;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import logging.AppLog;

/**
 * 文件操作工具类
 */
public final class FileUtils {

    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // An existing destination is deleted first and missing parent directories are created;
            // neither result is checked.
            dst.delete();
            dst.getParentFile().mkdirs();
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            closeQuietly(inChannel);
            closeQuietly(outChannel);
        }
    }

    /**
     * Children go before their directory because File.delete fails on a non-empty directory;
     * exceptions are logged rather than thrown, and unchecked delete results can leave part of the
     * tree behind.
     */
    public static void deleteRecursively(File file) {
        try {
            File flist[] = file.listFiles();
            if (flist != null) {
                for (File f : flist) {
                    if (f.isDirectory()) {
                        deleteRecursively(f);
                    } else {
                        f.delete();
                    }
                }
            }
            file.delete();
        } catch (Throwable e) {
            AppLog.error(e);
        }
    }

    public static String readText(File file) throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String lineText = null;
            while ((lineText = reader.readLine()) != null) {
                // Lines are joined with "\n" and no trailing newline, so a file holding "a\r\nb\n"
                // reads back as "a\nb" whatever its original line endings.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(lineText);
            }
            return sb.toString();
        } finally {
            closeQuietly(reader);
        }
    }

    public static void unzip(File zipFile, File targetDir) throws IOException {
        int BUFFER = 8192;
        String strEntry;
        FileOutputStream dest = null;
        ZipInputStream zis = null;
        try {
            targetDir.mkdirs();
            // The canonical form resolves ".." segments and symlinks, so the containment check
            // below compares real paths.
            String targetPath = targetDir.getCanonicalPath();
            zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry = null;
            byte data[] = new byte[BUFFER];
            while ((entry = zis.getNextEntry()) != null) {
                int count;
                strEntry = entry.getName();
                File file = new File(targetDir, strEntry);
                // 防止条目路径跳出目标目录
                String filePath = file.getCanonicalPath();
                // The separator suffix stops a sibling such as "/out/dir2" from passing a prefix
                // test against "/out/dir"; an entry like "../x" resolves outside and aborts the
                // whole extraction, leaving earlier entries on disk.
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator)) {
                    throw new IOException("zip entry outside target dir: " + strEntry);
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    dest = new FileOutputStream(file);
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // file receives only its own bytes.
                    while ((count = zis.read(data)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    closeQuietly(dest);
                }
            }
        } finally {
            closeQuietly(dest);
            closeQuietly(zis);
        }
    }


    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {}
        }
    }

    public static JSONObject readJson(File file) throws IOException {
        String text = readText(file);
        JSONObject json = JSON.parseObject(text);
        return json;
    }
}
