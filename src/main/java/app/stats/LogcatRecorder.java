/*
 * Records the device log to a file on a background thread. startRecording launches one thread that
 * repeatedly runs logcat -d, appends every dumped line to a timestamped file in the external files
 * directory, runs logcat -c and sleeps two seconds. The volatile recording flag is the only shared
 * state. stopRecording clears it, and the loop sees that at the end of its current round, takes
 * one last dump three seconds later and ends. Failures while creating the file or running logcat
 * also clear the flag, so startRecording can be called again.
 */
package app.stats;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import app.core.SessionInfo2;
import app.log.LogHub;
import app.util.IoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class LogcatRecorder {
    /**
     * Volatile so the recorder thread sees a false written by stopRecording on another thread.
     * While true it also marks that a recorder thread is already running.
     */
    private static volatile boolean recording = false;

    /**
     * Synchronized so the check and set of recording happen as one step; two callers at once start
     * just one thread, and a call while a thread runs does nothing.
     */
    public static synchronized void startRecording() {
        if (recording) {
            return;
        }

        recording = true;
        new Thread() {
            @Override
            public void run() {
                LogHub.info("Logcat### record thread start! ");
                FileOutputStream fos = null;
                BufferedReader reader = null;
                Process process = null;
                try {
                    File rootDir = (File) PrivacyApiDelegate.delegate(SessionInfo2.context, "getExternalFilesDir", new Object[]{null});
                    // The millisecond timestamp normally gives a fresh name; the exists/delete
                    // check only matters if that name is already taken.
                    File file = new File(rootDir, "logcat_log_" + System.currentTimeMillis());
                    if (file.exists() && !file.delete()) {
                        LogHub.warn("Logcat### delete old file fail");
                        // Resetting the flag on this early exit lets a later startRecording try
                        // again.
                        recording = false;
                        return;
                    }

                    boolean newFile = file.createNewFile();
                    if (!newFile) {
                        LogHub.warn("Logcat### create log file fail");
                        recording = false;
                    } else {
                        String[] cmd = new String[]{"logcat", "-d"};
                        String[] clear = new String[]{"logcat", "-c"};
                        // Opened in append mode so every dump of the loop adds to the same file.
                        fos = new FileOutputStream(file, true);
                        String str;
                        while (recording) {

                            // logcat -d dumps the current buffer and exits, so readLine returns
                            // null at the end of each dump and the flag is checked again.
                            process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                            int readCount = 0;
                            while ((str = reader.readLine()) != null) {
                                // Flushing after each line keeps what was written so far on disk
                                // if the thread stops midway.
                                fos.write(str.getBytes());
                                fos.write("\n".getBytes());
                                fos.flush();
                                ++readCount;
                            }
                            IoUtil.closeQuietly(reader);
                            reader = null;

                            // Clearing the buffer after each dump keeps the next dump from writing
                            // the same lines again; waitFor makes the clear finish before the
                            // sleep starts.
                            Process cmdProcess = Runtime.getRuntime().exec(clear);
                            cmdProcess.waitFor();
                            Thread.sleep(2000);

                            LogHub.info("Logcat### exec status =  clear status =  readcount = " + readCount);
                            // Reached when the flag was cleared during this round; the extra dump
                            // after three seconds keeps lines logged since the clear, then the
                            // while test ends the loop.
                            if (!recording) {
                                Thread.sleep(3000);
                                process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                                while ((str = reader.readLine()) != null) {
                                    fos.write(str.getBytes());
                                    fos.write("\n".getBytes());
                                    fos.flush();
                                }
                                IoUtil.closeQuietly(reader);
                                reader = null;
                            }
                        }
                        LogHub.info("Logcat### finish write file ");
                    }
                } catch (Throwable throwable) {
                    // Any failure ends recording and clears the flag, so a new start is possible.
                    recording = false;
                    LogHub.warn(throwable);
                    LogHub.info("Logcat### record exception " + throwable.toString());
                } finally {
                    IoUtil.closeQuietly(fos);
                    IoUtil.closeQuietly(reader);
                    // Only the most recent logcat process is held here, so that is the one
                    // destroyed.
                    if (process != null) {
                        process.destroy();
                    }
                }

                LogHub.info("Logcat### record thread end! ");

            }
        }.start();
    }

    public static void stopRecording() {
        recording = false;
    }
}
