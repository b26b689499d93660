// Stand-in for the MTOP SDK (mtopsdk): the SDK's log switches (nothing here logs through them).
package mtopsdk.common.util;

public class TBSdkLog {
    public enum LogEnable { VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable }

    private static volatile LogEnable level = LogEnable.InfoEnable;
    private static volatile boolean printLog = true;

    public static void setTLogEnabled(boolean enabled) {
        // there is no TLog here
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setLogEnable(LogEnable logEnable) {
        if (logEnable != null) {
            level = logEnable;
        }
    }
}
