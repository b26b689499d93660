package pageroutes

import com.r2.diablo.arch.component.navigation.Navigation

/**
 * The developer menu's pages. No page of the tree stands for the log, config, network, web test,
 * A/B test and message test entries: those give null, and their menu items open nothing.
 */
object PageRoutes {

    fun logPage(): Navigation.PageType? = null

    fun configPage(): Navigation.PageType? = null

    fun networkPage(): Navigation.PageType? = null

    fun webTestPage(): Navigation.PageType? = null

    fun componentTestPage(): Navigation.PageType? = Navigation.findPageType("uiComponentsDemo")

    fun componentDetailPage(): Navigation.PageType? = Navigation.findPageType("uiComponentDetail")

    fun abTestPage(): Navigation.PageType? = null

    fun messageTestPage(): Navigation.PageType? = null
}
