/*
 * Routes the passport SDK's navigation requests to the app's Navigation component, by page type or
 * by URI.
 */
package com.gallafen.mall.login.adapter

import android.net.Uri
import android.os.Bundle
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter

/**
 * 提供导航能力
 */
class NavigatorAdapter : INavigatorAdapter {
    override fun navPageType(pageType: Navigation.PageType, bundle: Bundle) {
        pageType.jumpTo(bundle)
    }

    override fun navUrl(uri: Uri, bundle: Bundle): Boolean {
        // Returns Navigation's own result, so the SDK learns whether the URI was handled.
        return Navigation.jumpTo(uri, bundle)
    }
}
