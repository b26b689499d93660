/*
 * Reads device storage and memory figures and raw resources, turning failures into fallback values
 * (0, -1 or "") instead of exceptions. Free space is measured in bytes by getAvailableBytes
 * through StatFs and converted to KB by its callers. getTotalAvailStorageSizeInKiloBytes adds the
 * internal and external KB values. Streams opened here are released through closeQuietly in
 * finally blocks. Where a method checks $surgeonFlag, a key accepted by InstrumentAPI.support
 * sends the call to surgeon$dispatch instead of the local body.
 */
package com.r2.diablo.arch.library.base.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import app.GlobalContext;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;
import log.Logger3;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StorageUtils {
    private static transient ISurgeon $surgeonFlag;

    public StorageUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "119559733")) {
            surgeon.surgeon$dispatch("119559733", new Object[]{closeable});
        } else {
            try {
                // instanceof is false for null, so a null argument is ignored; close errors are
                // logged, not thrown.
                if (closeable instanceof Closeable) {
                    closeable.close();
                }
            } catch (IOException e) {
                Logger3.warn(e);
            }

        }
    }

    public static long getExternalAvailableSize() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1422997161")) {
            return (Long) surgeon.surgeon$dispatch("-1422997161", new Object[0]);
        } else {
            long availableBytes;
            long usableSpace;
            // From Android 11 (R), the volume holding the app's external files directory is
            // resolved through StorageManager and its usable space is read. Earlier releases check
            // the shared storage state and query StatFs on the external storage directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Context context = GlobalContext.getInstance().getApplication();
                StorageManager storageManager = context.getSystemService(StorageManager.class);
                try {
                    // The external files directory is fetched through PrivacyApiDelegate with a
                    // null type argument; if it comes back null, getPath throws and the method
                    // returns 0.
                    StorageVolume storageVolume = storageManager.getStorageVolume(new File(((File) PrivacyApiDelegate.delegate(context,
                            "getExternalFilesDir", new Object[]{null})).getPath()));
                    if (storageVolume != null) {
                        usableSpace = storageVolume.getDirectory().getUsableSpace();
                        if (usableSpace > 0L) {
                            // Bytes are divided by 1024, so 5,368,709,120 bytes give 5,242,880 KB;
                            // zero space falls through to 0.
                            return usableSpace / 1024L;
                        }
                    }
                } catch (Exception e) {
                    Logger3.warn(e);
                }

                return 0L;
            } else {
                String externalStorageState;
                try {
                    externalStorageState = Environment.getExternalStorageState();
                } catch (Exception e) {
                    return 0L;
                }

                // Only "mounted" and "mounted_ro" are measured; any other state gives 0.
                if (!"mounted".equals(externalStorageState) && !"mounted_ro".equals(externalStorageState)) {
                    return 0L;
                } else {
                    try {
                        availableBytes = getAvailableBytes(((File) PrivacyApiDelegate.delegate("android.os.Environment",
                                "getExternalStorageDirectory", new Object[0])).getPath());
                        // getAvailableBytes returns -1 on failure, and this check turns that into
                        // 0.
                        if (availableBytes > 0L) {
                            return availableBytes / 1024L;
                        }
                    } catch (Exception e) {
                        Logger3.warn(e);
                    }

                    return 0L;
                }
            }
        }
    }

    /** Free internal (data partition) space in KB; 0 when it cannot be read. */
    public static long getAvailInternalStorageSizeInKiloBytes() {
        long bytes = getAvailableBytes(Environment.getDataDirectory().getPath());
        return bytes > 0 ? bytes / 1024 : 0L;
    }

    /** Free internal and external space together, in KB. */
    public static long getTotalAvailStorageSizeInKiloBytes() {
        // Both parts are 0 or more, so a failed read lowers the total instead of making it
        // negative.
        return getAvailInternalStorageSizeInKiloBytes() + getExternalAvailableSize();
    }

    public static long getAvailableBytes(String path) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "903957252")) {
            return (Long) surgeon.surgeon$dispatch("903957252", new Object[]{path});
        } else {
            try {
                StatFs statFs = new StatFs(path);
                // Available blocks times block size, both long: 1,000,000 blocks of 4096 bytes
                // give 4,096,000,000 bytes, beyond int range. An unreadable path yields -1, which
                // callers must check.
                return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            } catch (Exception e) {
                Logger3.error(e);
                return -1L;
            }
        }
    }

    public static int getTotalMemoryKb() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-484921170")) {
            return (Integer) surgeon.surgeon$dispatch("-484921170", new Object[0]);
        } else {
            BufferedReader reader = null;

            try {
                // Only the first line of /proc/meminfo is read, which on Linux has the form
                // "MemTotal: 3809932 kB"; splitting on whitespace makes parts[1] the number, here
                // 3809932.
                reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo")));
                String line = reader.readLine();
                if (TextUtils.isEmpty(line)) {
                    return 0;
                }
                String[] parts = line.split("\\s+");
                // A missing second token or a value beyond int range throws and ends as 0 in the
                // catch.
                return Integer.parseInt(parts[1]);
            } catch (Exception e) {
                Logger3.warn(e);
                return 0;
            } finally {
                // reader is still null if opening the file failed, which closeQuietly ignores.
                closeQuietly(reader);
            }
        }
    }

    public static String readRawResource(Context context, int resId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-55001223")) {
            return (String) surgeon.surgeon$dispatch("-55001223", new Object[]{context, resId});
        } else {
            InputStream stream = null;

            String content;
            try {
                stream = context.getResources().openRawResource(resId);
                // The buffer is sized from available(), filled by one read and decoded with the
                // platform default charset, which is UTF-8 on Android.
                int size = stream.available();
                byte[] buffer = new byte[size];
                stream.read(buffer);
                content = new String(buffer);
                return content;
            } catch (Throwable e) {
                Logger3.warn(e);
                content = "";
            } finally {
                closeQuietly(stream);
            }

            return content;
        }
    }
}
