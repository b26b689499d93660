/*
 * Extends DXContainerBaseConfig with a context and a light-status-bar flag, both set only through
 * the constructor and never changed afterwards.
 */
package com.r2.diablo.arch.oblevio.core;

import android.content.Context;

import com.taobao.android.dinamicx.DXContainerBaseConfig;

public class IContainerBaseConfig extends DXContainerBaseConfig {

    private Context context;
    /**
     * Boxed Boolean, so it may be null.
     */
    private Boolean lightStatusBar;


    public IContainerBaseConfig(Context context, Boolean lightStatusBar) {
        this.context = context;
        this.lightStatusBar = lightStatusBar;
    }
}
