package com.r2.diablo.sdk.passport.container_abstract.adapter

import android.net.Uri
import android.os.Bundle
import com.r2.diablo.arch.component.navigation.Navigation

/** The host's navigation, used by the passport container to open pages and links. */
interface INavigatorAdapter {
    fun navPageType(pageType: Navigation.PageType, bundle: Bundle)
    fun navUrl(uri: Uri, bundle: Bundle): Boolean
}
