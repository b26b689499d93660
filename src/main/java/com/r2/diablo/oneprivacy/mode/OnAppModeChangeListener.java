/*
 * Callback for a mode change, told which scene caused it.
 */
package com.r2.diablo.oneprivacy.mode;

public interface OnAppModeChangeListener {
    void onUpdate(AppScene scene, AppMode oldMode, AppMode newMode);
}
