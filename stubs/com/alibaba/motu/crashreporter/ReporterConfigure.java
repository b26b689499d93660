// Stand-in for the Motu crash reporter (com.alibaba.motu.crashreporter): what the reporter records.
package com.alibaba.motu.crashreporter;

public class ReporterConfigure {
    public boolean enableDeduplication = true;
    public boolean isCloseMainLooperSampling;
    boolean enableDebug;
    boolean enableDumpSysLog;
    boolean enableDumpRadioLog;
    boolean enableDumpEventsLog;
    boolean enableCatchANRException;
    boolean enableANRMainThreadOnly;
    boolean enableDumpAllThread;

    public void setEnableDebug(boolean value) { enableDebug = value; }

    public void setEnableDumpSysLog(boolean value) { enableDumpSysLog = value; }

    public void setEnableDumpRadioLog(boolean value) { enableDumpRadioLog = value; }

    public void setEnableDumpEventsLog(boolean value) { enableDumpEventsLog = value; }

    public void setEnableCatchANRException(boolean value) { enableCatchANRException = value; }

    public void setEnableANRMainThreadOnly(boolean value) { enableANRMainThreadOnly = value; }

    public void setEnableDumpAllThread(boolean value) { enableDumpAllThread = value; }
}
