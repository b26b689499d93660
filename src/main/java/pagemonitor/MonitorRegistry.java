package pagemonitor;

import com.r2.diablo.arch.oblevio.commonpage.utils.EventLogAdapter;
import com.r2.diablo.arch.oblevio.commonpage.utils.EventMonitorAdapter;

/** The process-wide monitor and log adapters of the common pages; the last one set is used. */
public final class MonitorRegistry {
    private static EventMonitorAdapter sMonitorAdapter;
    private static EventLogAdapter sLogAdapter;

    private MonitorRegistry() {
    }

    public static void setMonitorAdapter(EventMonitorAdapter adapter) {
        sMonitorAdapter = adapter;
    }

    public static EventMonitorAdapter getMonitorAdapter() {
        return sMonitorAdapter;
    }

    public static void setLogAdapter(EventLogAdapter adapter) {
        sLogAdapter = adapter;
    }

    public static EventLogAdapter getLogAdapter() {
        return sLogAdapter;
    }
}
