// Stand-in for the APM monitor's public API (com.taobao.application.common): launch listener type.
package com.taobao.application.common;

public interface Apm {
    interface OnAppLaunchListener {
        /**
         * @param launchType 0 for a cold launch
         * @param event 0 launch start, 1 first activity created, 2 first activity shown,
         *              3 first frame drawn, 4 main thread idle after the first frame (interactive)
         */
        void onLaunchChanged(int launchType, int event);
    }
}
