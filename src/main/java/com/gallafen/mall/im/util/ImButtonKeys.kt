/*
 * Maps incoming button keys to the key the app acts on. Most keys map to themselves, while
 * ADD_INSPECT_IMG is folded into UPLOAD_INSPECT_IMG.
 */
package com.gallafen.mall.im.util

object ImButtonKeys {
    /**
     * The getter builds a new map on every read, so a held reference is only a snapshot.
     */
    val buttonKeyMap: Map<String, String>
        get() = mapOf(
            "SHOW_REPORT_BTN" to "SHOW_REPORT_BTN",
            "SHOW_MULTI_PROP_REPORT_BTN" to "SHOW_MULTI_PROP_REPORT_BTN",
            "UPLOAD_INSPECT_IMG" to "UPLOAD_INSPECT_IMG",
            "ADD_INSPECT_IMG" to "UPLOAD_INSPECT_IMG",
            "MIDNIGHT_BUYER_CONFIRM_CANCEL_PURCHASE" to "MIDNIGHT_BUYER_CONFIRM_CANCEL_PURCHASE",
            "USER_CANCEL_REASON_DETAIL" to "USER_CANCEL_REASON_DETAIL",
            "CLOUD_GAME_APPLY_CANCEL_PURCHASE" to "CLOUD_GAME_APPLY_CANCEL_PURCHASE",
            "CLOUD_GAME_SUBMIT_ACCOUNT_DESTRUCTION_BEHAVIOR" to "CLOUD_GAME_SUBMIT_ACCOUNT_DESTRUCTION_BEHAVIOR",
            "VIEW_ACCOUNT_PWD" to "VIEW_ACCOUNT_PWD"
        )

}
