/*
 * Ties the shared messaging engine to this module's lifecycle for one user. pause and resume pass
 * background and foreground signals to the engine, and onLogout and onDestroy both run clear,
 * which empties the listener set of this user's auth service. addChannelOpenStatusListener turns
 * auth connection changes into online and offline callbacks. Because clear removes those
 * listeners, they must be registered again after each login.
 */
package cn.gardero.im.core.channel;

import cn.gardero.im.common.module.ModuleLifecycle;
import cn.gardero.im.core.export.api.IChannelModule;

import com.alibaba.dingpaas.base.DPSAuthListener;
import com.alibaba.dingpaas.base.DPSAuthService;
import com.alibaba.dingpaas.base.DPSConnectionStatus;
import com.alibaba.dingpaas.base.DPSPubEngine;
import com.alibaba.dingpaas.base.DPSPubManager;

/**
 * 云通道模块
 */
public class ChannelModule implements IChannelModule,
        ModuleLifecycle {
    /**
     * Key for the engine's manager lookup in clear and addChannelOpenStatusListener; it is set
     * once, so one instance serves one user.
     */
    private final String uid;

    public ChannelModule(String user) {
        this.uid = user;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        clear();
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
        clear();
    }

    @Override
    public void pause() {
        // The engine can be absent before it is set up, in which case pause does nothing.
        DPSPubEngine engine = DPSPubEngine.getDPSEngine();
        if (engine != null) {
            engine.onAppDidEnterBackground();
        }
    }

    @Override
    public void resume() {
        // Same null guard as pause, so resume before engine setup is a no-op.
        DPSPubEngine engine = DPSPubEngine.getDPSEngine();
        if (engine != null) {
            engine.onAppWillEnterForeground();
        }
    }

    /**
     * Every step is null-checked, so clear can run before login or after the engine or manager is
     * gone without effect.
     */
    private void clear() {
        DPSPubEngine engine = DPSPubEngine.getDPSEngine();
        if (engine == null) {
            return;
        }
        DPSPubManager manager = engine.getDPSManager(uid);
        if (manager == null) {
            return;
        }
        DPSAuthService authService = manager.getAuthService();
        if (authService != null) {
            // Removes every listener on this user's auth service, not only those added through
            // addChannelOpenStatusListener.
            authService.removeAllListeners();
        }
    }

    @Override
    public void addChannelOpenStatusListener(ChannelOpenStatusListener listener) {
        DPSPubManager manager = DPSPubEngine.getDPSEngine().getDPSManager(uid);
        // With no manager for this user the listener is dropped silently and the caller gets no
        // sign of it.
        if (manager == null) {
            return;
        }
        DPSAuthService authService = manager.getAuthService();
        if (authService != null) {
            authService.addListener(new DPSAuthListener() {
                @Override
                public void onConnectionStatusChanged(DPSConnectionStatus connectionStatus) {
                    // Only the connected and unconnected statuses reach the listener; any other
                    // status produces no callback.
                    if (DPSConnectionStatus.CS_CONNECTED.equals(connectionStatus)) {
                        // A null listener still leaves an auth listener registered, and that
                        // listener does nothing.
                        if (listener != null) {
                            listener.onChannelOnline();
                        }
                    } else if (DPSConnectionStatus.CS_UNCONNECTED.equals(connectionStatus)) {
                        if (listener != null) {
                            listener.onChannelOffline();
                        }
                    }
                }

                // The remaining auth events are ignored here.
                @Override
                public void onDeviceStatus(int type, int deviceType, int status, long time) {

                }

                @Override
                public void onMainServerCookieRefresh(String cookie) {

                }

                @Override
                public void onLocalLogin() {

                }

                @Override
                public void onKickout(String message) {

                }

                @Override
                public void onGetAuthCodeFailed(int errorCode, String errorMsg) {

                }
            });
        }
    }
}
