/*
 * Maps integer scheme codes to home guide variants.
 */
package com.gallafen.mall.onboard.api

import androidx.annotation.Keep

@Keep
enum class HomeGuideScheme(val value: Int) {
    ORIGINAL(0),
    PURPOSE_FIRST(1),
    GAME_FIRST(2);

    companion object {
        /**
         * A code with no match, such as -1, yields ORIGINAL.
         */
        fun fromValue(value: Int): HomeGuideScheme {
            return values().find { it.value == value } ?: ORIGINAL
        }
    }
}
