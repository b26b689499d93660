/*
 * Builds one debug line for each mode change in a scene, saying whether the scene stayed in or
 * entered newMode. Browsing and privacy modes get fixed text, and any other mode is named through
 * newMode.name().
 */
package com.r2.diablo.oneprivacy.mode;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.util.L;

/**
 * Logs each mode change per scene. Comparing oldMode with newMode decides between "stay" and "enter";
 * the mode text comes from newMode.
 */
public class AppModeChangeLogListener implements OnAppModeChangeListener {

    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onUpdate(AppScene scene, AppMode oldMode, AppMode newMode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1387269387")) {
            surgeon.surgeon$dispatch("-1387269387", new Object[]{this, scene, oldMode, newMode});
            return;
        }
        String log = "OnePrivacyAppMode#" + scene.name() + ": ";
        log += oldMode == newMode ? "留在" : "进入";
        if (newMode.isBrowsing()) {
            log += "浏览模式";
            L.debug(log);
        } else if (newMode.isPrivacy()) {
            log += "隐私模式";
            L.debug(log);
        } else {
            // Only this branch runs String.format, which fills the %s placeholder with the mode's
            // name.
            log += "%s模式";
            L.debug(String.format(log, newMode.name()));
        }
    }
}
