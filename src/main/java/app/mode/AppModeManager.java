/*
 * Holds the app's current and previous AppMode, seeded from local storage at construction, and
 * reports each setMode call to registered listeners. One instance is created lazily through a
 * holder class. setMode saves both modes only when the mode actually changes and
 * StartupChecks.isStarted() returns true.
 */
package app.mode;

import android.annotation.SuppressLint;

import com.r2.diablo.oneprivacy.base.storage.LocalStorages;
import com.r2.diablo.oneprivacy.mode.AppMode;
import com.r2.diablo.oneprivacy.mode.AppScene;
import com.r2.diablo.oneprivacy.mode.OnAppModeChangeListener;
import com.r2.diablo.oneprivacy.util.L;
import startup.StartupChecks;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AppModeManager {

    private AppMode mode = AppMode.ACTIVATE;

    private AppMode lastMode = AppMode.ACTIVATE;

    /**
     * Copy-on-write, so a listener can be added while setMode is iterating without a
     * ConcurrentModificationException.
     */
    private final Set<OnAppModeChangeListener> listeners = new CopyOnWriteArraySet<>();

    public AppModeManager() {
        loadModes();
    }

    /**
     * Each stored value replaces the ACTIVATE default only when its key is present. A missing key
     * leaves the field as initialized.
     */
    private void loadModes() {
        String mode = LocalStorages.get().getString("pm_app_mode");
        if (mode != null) {
            this.mode = AppMode.of(mode);
        }

        String lastMode = LocalStorages.get().getString("pm_last_app_mode");
        if (lastMode != null) {
            this.lastMode = AppMode.of(lastMode);
        }

        L.info("AppMode#init: %s", this.mode.name());
        L.info("LastAppMode#init: %s", this.lastMode.name());
    }

    /**
     * Listeners get the previous in-memory mode, not the lastMode field, and are called even when
     * the mode is unchanged. Before startup the new mode is kept in memory only, and lastMode is
     * left as it was.
     */
    public void setMode(AppScene trigger, AppMode mode) {
        AppMode lastMode = this.mode;
        this.mode = mode;
        if (lastMode != mode && StartupChecks.isStarted()) {
            this.lastMode = lastMode;
            LocalStorages.get().put("pm_app_mode", this.mode.name());
            LocalStorages.get().put("pm_last_app_mode", this.lastMode.name());
            L.info("AppMode#set: %s", this.mode.name());
            L.info("LastAppMode#set: %s", this.lastMode.name());
        }

        for (OnAppModeChangeListener listener : this.listeners) {
            listener.onUpdate(trigger, mode, lastMode);
        }
    }

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final AppModeManager INSTANCE = new AppModeManager();
    }

    public static AppModeManager getInstance() {
        return AppModeManager.InstanceHolder.INSTANCE;
    }

    public void addListener(OnAppModeChangeListener listener) {
        if (listener == null) {
            return;
        }
        this.listeners.add(listener);
    }

    public AppMode getMode() {
        return mode;
    }
}
