/*
 * Implementers expose a ForegroundRefreshManager.RefreshState configuration and a no-argument
 * foreground refresh hook.
 */
package com.gallafen.mall.refresh;

/**
 * 自动刷新
 */
public interface RefreshableFragment {

    ForegroundRefreshManager.RefreshState getConfigure();

    void onForegroundRefresh();
}
