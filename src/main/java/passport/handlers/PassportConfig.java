/*
 * Holds the pluggable collaborators for the passport account module: a log handler, a monitor
 * handler, a user-track hook and a web view factory. Each one is injected through its setter. Only
 * the log handler and the web view factory have getters here. Every accessor first checks
 * $surgeonFlag, and when InstrumentAPI.support accepts the method's key, the call goes to
 * surgeon$dispatch instead of touching the field.
 */
package passport.handlers;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.base.adapter.IWebViewFactory;
import com.r2.diablo.sdk.passport.account.base.log.ILogHandler;
import com.r2.diablo.sdk.passport.account.base.monitor.IMonitorHandler;
import com.r2.diablo.sdk.passport.account.base.monitor.IUserTrack;

public class PassportConfig {

    /**
     * Consulted by every method in this class before it reads or writes a field.
     */
    private transient static ISurgeon $surgeonFlag;

    /**
     * Null until setLogHandler assigns it; getLogHandler returns it unchanged.
     */
    private ILogHandler logHandler;

    /**
     * Written only by setMonitorHandler; this class has no getter for it.
     */
    private IMonitorHandler monitorHandler;

    /**
     * Written only by setUserTrack; this class has no getter for it.
     */
    private IUserTrack userTrack;

    /**
     * Null until setWebViewFactory runs, so getWebViewFactory can return null.
     */
    private IWebViewFactory webViewFactory;

    public ILogHandler getLogHandler() {
        ISurgeon iSurgeon = $surgeonFlag;
        return (InstrumentAPI.support(iSurgeon, "308434486") ? (ILogHandler) iSurgeon.surgeon$dispatch("308434486", new Object[]{this}) : this.logHandler);
    }

    public IWebViewFactory getWebViewFactory() {
        ISurgeon iSurgeon = $surgeonFlag;
        return (InstrumentAPI.support(iSurgeon, "835045365") ? (IWebViewFactory) iSurgeon.surgeon$dispatch("835045365", new Object[]{this}) : this.webViewFactory);
    }

    public void setLogHandler(ILogHandler iLogHandler) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1764686734")) {
            // On the dispatched path the field is not assigned and keeps its earlier value; the
            // same holds for the other setters.
            iSurgeon.surgeon$dispatch("-1764686734", new Object[]{this, iLogHandler});
            return;
        }
        this.logHandler = iLogHandler;
    }

    public void setMonitorHandler(IMonitorHandler iMonitorHandler) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-753574692")) {
            iSurgeon.surgeon$dispatch("-753574692", new Object[]{this, iMonitorHandler});
            return;
        }
        this.monitorHandler = iMonitorHandler;
    }

    public void setUserTrack(IUserTrack iUserTrack) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1550554922")) {
            iSurgeon.surgeon$dispatch("1550554922", new Object[]{this, iUserTrack});
            return;
        }
        this.userTrack = iUserTrack;
    }

    public void setWebViewFactory(IWebViewFactory iWebViewFactory) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "506839207")) {
            iSurgeon.surgeon$dispatch("506839207", new Object[]{this, iWebViewFactory});
            return;
        }
        this.webViewFactory = iWebViewFactory;
    }
}
