package com.gallafen.common.stat;

import androidx.annotation.Nullable;

import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper;

/**
 * A page that BizLog events are logged against: its page name and the bundle it was opened with.
 */
public interface BizLogPage {

    @Nullable
    String getBizLogPageName();

    @Nullable
    BundleWrapper getBizLogPageBundleWrapper();
}
