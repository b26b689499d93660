/*
 * Defines the home-page new-user guide events. Each one pairs a page code, an action code, an
 * exposure or click type and the argument keys it carries. NewUserGuideAnalytics reads page,
 * action and type when committing. The companion holds the input checks that run before reporting:
 * a fixed set of three button names and a non-blank game id test.
 */
package com.gallafen.mall.onboard

enum class NewUserGuideHomeBizEvent(
    val page: String,
    val action: String,
    val type: NewUserGuideBizEventType,
    val argumentKeys: Set<String>,
) {
    DIALOG_EXPOSURE(
        page = "home2023",
        action = "newuser_select_exp",
        type = NewUserGuideBizEventType.EXPOSURE,
        argumentKeys = emptySet(),
    ),
    GAME_CLICK(
        page = "home2023",
        action = "newuser_select_game_clk",
        type = NewUserGuideBizEventType.CLICK,
        argumentKeys = setOf("game_id"),
    ),
    PURPOSE_EXPOSURE(
        page = "home2023",
        action = "newuser_select_need_exp",
        type = NewUserGuideBizEventType.EXPOSURE,
        argumentKeys = setOf("btn_name"),
    ),
    PURPOSE_CLICK(
        page = "home2023",
        action = "newuser_select_need_clk",
        type = NewUserGuideBizEventType.CLICK,
        argumentKeys = setOf("btn_name"),
    );

    /**
     * Joins page and action with an underscore. For example, DIALOG_EXPOSURE gives
     * "home2023_newuser_select_exp".
     */
    val actionId: String
        get() = "${page}_${action}"

    companion object {
        const val BUTTON_BUY = "买号"
        const val BUTTON_SELL = "卖号"
        const val BUTTON_OTHER = "其它"

        private val BUTTON_NAMES = setOf(BUTTON_BUY, BUTTON_SELL, BUTTON_OTHER)

        fun isButtonName(buttonName: String): Boolean {
            return buttonName in BUTTON_NAMES
        }

        fun isGameId(gameId: String): Boolean {
            // Only blankness is checked, so whitespace-only ids fail while any other text passes.
            return gameId.isNotBlank()
        }
    }
}
