package com.r2.diablo.sdk.diablousertrack.internal;

import android.app.Application;

/**
 * 将 Application 交给 w3 初始化器完成初始化。
 */
public final class AppStarter {

    /**
     * Package-private; the Application is passed through unchanged.
     */
    static void initialize(Application application) {
        aplus.AppInitializer.init(application);
    }
}
