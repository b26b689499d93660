// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One user's sign-in to the IM channel: login asks the app for a token through the callback set on
 * the setting service and connects when one arrives; logout disconnects. Listeners hear on the
 * engine's callback thread.
 */
public final class DPSAuthService {
    private final String uid;
    private final DPSPubSettingService settings;
    private final CopyOnWriteArrayList<DPSAuthListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean loggedIn;
    private volatile DPSConnectionStatus status = DPSConnectionStatus.CS_UNCONNECTED;

    DPSAuthService(String uid, DPSPubSettingService settings) {
        this.uid = uid;
        this.settings = settings;
    }

    public boolean addListener(DPSAuthListener listener) {
        return listener != null && listeners.addIfAbsent(listener);
    }

    public boolean removeListener(DPSAuthListener listener) {
        return listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public boolean isLocalLogin() {
        return loggedIn;
    }

    DPSConnectionStatus getConnectionStatus() {
        return status;
    }

    public void login() {
        DPSPubEngine.post(() -> {
            DPSPubAuthTokenCallback tokenCallback = settings.authTokenCallback;
            if (tokenCallback == null) {
                for (DPSAuthListener l : listeners) l.onGetAuthCodeFailed(-1, "no auth token callback set");
                return;
            }
            setStatus(DPSConnectionStatus.CS_CONNECTING);
            tokenCallback.onCallback(uid, new DPSAuthTokenGotCallback() {
                @Override
                public void onSuccess(DPSAuthToken token) {
                    DPSPubEngine.post(() -> {
                        if (token == null || token.accessToken == null || token.accessToken.isEmpty()) {
                            setStatus(DPSConnectionStatus.CS_UNCONNECTED);
                            for (DPSAuthListener l : listeners) l.onGetAuthCodeFailed(-1, "empty access token");
                            return;
                        }
                        loggedIn = true;
                        for (DPSAuthListener l : listeners) l.onLocalLogin();
                        setStatus(DPSConnectionStatus.CS_AUTHING);
                        setStatus(DPSConnectionStatus.CS_CONNECTED);
                    });
                }

                @Override
                public void onFailure(int code, String message) {
                    DPSPubEngine.post(() -> {
                        setStatus(DPSConnectionStatus.CS_UNCONNECTED);
                        for (DPSAuthListener l : listeners) l.onGetAuthCodeFailed(code, message);
                    });
                }
            }, DPSAuthTokenExpiredReason.TOKEN_EXPIRED_REASON_UNKNOWN);
        });
    }

    public void logout(DPSLogoutListener listener) {
        DPSPubEngine.post(() -> {
            loggedIn = false;
            setStatus(DPSConnectionStatus.CS_UNCONNECTED);
            if (listener != null) listener.onSuccess();
        });
    }

    /** Drops or restores the channel while the app is in the background; sign-in is kept. */
    void setOnline(boolean online) {
        if (!loggedIn) return;
        DPSPubEngine.post(() -> setStatus(online ? DPSConnectionStatus.CS_CONNECTED : DPSConnectionStatus.CS_UNCONNECTED));
    }

    private void setStatus(DPSConnectionStatus newStatus) {
        if (status == newStatus) return;
        status = newStatus;
        for (DPSAuthListener l : listeners) l.onConnectionStatusChanged(newStatus);
    }
}
