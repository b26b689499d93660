package process;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Which process of the app this is. Android names the main process after the package and each
 * other process "package:suffix"; the push channel runs as ":channel", which starts through the
 * super-launch (channel) delegate.
 */
public class ProcessManager {
    private static final String CHANNEL_SUFFIX = ":channel";
    private static volatile ProcessManager instance;

    private final String processName;

    private ProcessManager() {
        processName = readProcessName();
    }

    public static ProcessManager getInstance() {
        if (instance == null) {
            synchronized (ProcessManager.class) {
                if (instance == null) {
                    instance = new ProcessManager();
                }
            }
        }
        return instance;
    }

    private static String readProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8).trim() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public String getCurrentProcessName() {
        return processName;
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isMainProcess() {
        return processName != null && processName.indexOf(':') < 0;
    }

    public boolean isSubProcess() {
        return !isMainProcess();
    }

    public boolean isSuperLaunchProcess() {
        return processName != null && processName.endsWith(CHANNEL_SUFFIX);
    }

    /**
     * Prefix that keeps a sub-process's data files apart from the main process's: the process
     * suffix and an underscore, e.g. "channel_"; empty in the main process.
     */
    public String getDataDirPrefix() {
        if (processName == null || isMainProcess()) {
            return "";
        }
        return processName.substring(processName.indexOf(':') + 1) + "_";
    }

    /** Push reports go out from the main process only. */
    public boolean isReportDisabled() {
        return !isMainProcess();
    }
}
