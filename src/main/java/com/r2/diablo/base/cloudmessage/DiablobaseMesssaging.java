package com.r2.diablo.base.cloudmessage;

import androidx.annotation.NonNull;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;

import java.util.Objects;

/**
 * The cloud messaging component: initialize starts the Agoo push channel with the app's
 * messaging settings and registers their observers.
 */
public class DiablobaseMesssaging {

    private final DiablobaseApp app;
    private final DiablobaseLocalStorage localStorage;

    public DiablobaseMesssaging(DiablobaseApp app, DiablobaseLocalStorage localStorage) {
        this.app = app;
        this.localStorage = localStorage;
    }

    @NonNull
    public static DiablobaseMesssaging getInstance() {
        DiablobaseMesssaging messaging = DiablobaseApp.getInstance().get(DiablobaseMesssaging.class);
        return Objects.requireNonNull(messaging, "DiablobaseMesssaging component is not present.");
    }

    public void initialize(@NonNull DiablobaseMessagingSettings settings) {
        AgooAdapter agoo = AgooAdapter.getInstance();
        agoo.init(settings.getMessageStat(), settings);
        java.util.Map<String[], IAgooMsgObserver> observers =
                new DiablobaseMessagingSettings.Builder(settings).getObserverMap();
        // initAgoo copies the settings' keys first; a sync init runs on this thread, else in the
        // background.
        agoo.initAgoo(app.getApplicationContext(), settings.isSyncInit(), observers);
    }
}
