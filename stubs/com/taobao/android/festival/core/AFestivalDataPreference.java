// Stand-in for the Festival skin SDK (com.taobao.android.festival.core): the skin's stored strings (shared
// preferences "festival") and its files under <files>/festival.
package com.taobao.android.festival.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tao.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AFestivalDataPreference {
    private static SharedPreferences preferences() {
        return Globals.getApplication().getSharedPreferences("festival", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /** Where the file downloaded from url is kept: <files>/festival/<md5 of url>.zip. */
    public static String getLocalFilePath(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            File dir = new File(Globals.getApplication().getFilesDir(), "festival");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            return new File(dir, name + ".zip").getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** The directory at path, or null when there is none. */
    public static File getDirFile(String path) {
        File file = new File(path);
        return file.isDirectory() ? file : null;
    }

    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean saveFile(String path, byte[] data) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Unpacks path (".../pack.zip") into the directory beside it without the extension (".../pack"). */
    public static boolean unzip(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        File dir = new File(path.substring(0, dot));
        try (ZipFile zip = new ZipFile(path)) {
            String root = dir.getCanonicalPath() + File.separator;
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
