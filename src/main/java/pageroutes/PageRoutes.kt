package pageroutes

import com.r2.diablo.arch.component.navigation.Navigation

/**
 * The developer menu's pages, found by router key among the registered page types. An entry whose
 * page no router key registers gives null, and its menu item then opens nothing.
 */
object PageRoutes {

    fun logPage(): Navigation.PageType? = Navigation.findPageType("developer_log")

    fun configPage(): Navigation.PageType? = Navigation.findPageType("developer_config")

    fun networkPage(): Navigation.PageType? = Navigation.findPageType("developer_network")

    fun webTestPage(): Navigation.PageType? = Navigation.findPageType("developer_web_test")

    fun componentTestPage(): Navigation.PageType? = Navigation.findPageType("uiComponentsDemo")

    fun abTestPage(): Navigation.PageType? = Navigation.findPageType("developer_ab_test")

    fun messageTestPage(): Navigation.PageType? = Navigation.findPageType("developer_message_test")
}
