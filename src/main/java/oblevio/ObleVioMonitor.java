package oblevio;

import com.r2.diablo.arch.oblevio.core.IObleVioMonitor;

import java.util.HashMap;

/**
 * The app's hooks into the page container, set once at start-up: the monitor that takes its
 * statistics and the provider of its configuration. Without them statistics are dropped and the
 * container uses its defaults.
 */
public final class ObleVioMonitor {
    private static final ObleVioMonitor INSTANCE = new ObleVioMonitor();

    private String appName;
    private IObleVioMonitor monitor;
    private ContainerConfigProvider configProvider;

    private ObleVioMonitor() {
    }

    public static ObleVioMonitor getInstance() {
        return INSTANCE;
    }

    public void init(String appName, IObleVioMonitor monitor, ContainerConfigProvider configProvider) {
        this.appName = appName;
        this.monitor = monitor;
        this.configProvider = configProvider;
    }

    public String getAppName() {
        return appName;
    }

    public ContainerConfigProvider getConfigProvider() {
        return configProvider;
    }

    /** One statistic of a page (an action such as oblevio_load_fail with its data). */
    public void record(String pageName, String pageCode, String spm, String spmUrl, String spmPre,
                       String action, HashMap<String, Object> data) {
        if (monitor != null) {
            monitor.stat(pageName, pageCode, spm, spmUrl, spmPre, action, data);
        }
    }
}
