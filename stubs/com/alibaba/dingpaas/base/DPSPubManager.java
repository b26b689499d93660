// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

import com.alibaba.dingpaas.aim.AIMLocalModule;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The engine's handle for one signed-in user: its auth service, its report service and its IM module. */
public final class DPSPubManager {
    private final String uid;
    private final DPSAuthService authService;
    private final LocalUtService utService = new LocalUtService();
    private final AIMLocalModule module;

    DPSPubManager(String uid, HashMap<String, String> bizParams, DPSPubSettingService settings) {
        this.uid = uid;
        this.authService = new DPSAuthService(uid, settings);
        this.module = AIMLocalModule.create(uid, settings.appID);
    }

    public String getUid() {
        return uid;
    }

    public DPSAuthService getAuthService() {
        return authService;
    }

    public DPSUtService getUtService() {
        return utService;
    }

    void release() {
        authService.removeAllListeners();
        utService.removeAllListeners();
        AIMLocalModule.release(uid);
    }

    /** Reports go to the listeners the app adds. */
    static final class LocalUtService extends DPSUtService {
        final CopyOnWriteArrayList<DPSUtListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public boolean addListener(DPSUtListener listener) {
            return listener != null && listeners.addIfAbsent(listener);
        }

        @Override
        public boolean removeListener(DPSUtListener listener) {
            return listeners.remove(listener);
        }

        @Override
        public void removeAllListeners() {
            listeners.clear();
        }
    }
}
