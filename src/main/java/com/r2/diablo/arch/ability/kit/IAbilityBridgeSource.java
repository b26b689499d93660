/*
 * Supplies the host context an ability runs in: the Android context, the webview bridge source
 * passed to bridge handlers, an ability engine, a page bundle, and the page name and spm used to
 * build openWindow spm values.
 */
package com.r2.diablo.arch.ability.kit;

import android.content.Context;

import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.taobao.android.abilitykit.b_2;

public interface IAbilityBridgeSource {

    Context getContext();

    IWVBridgeSource getBridgeSource();

    b_2 getAbilityEngine();

    BundleWrapper getBizLogPageBundleWrapper();

    String getPageName();

    String getPageSpm();
}
