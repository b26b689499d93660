/*
 * Maps a tab name to its Chinese display title, returning an empty string for unknown names.
 */
package app.tabtitle

@Deprecated("使用statKey或者BundleKey")
object TabTitles {

    fun tabTitle(tabName: String): String {
        return when (tabName) {
            "game_index" -> "商列"
            "main" -> "首页"
            "seller" -> "我要卖"
            "message" -> "消息"
            "mine" -> "我的"
            else -> ""
        }
    }
}
