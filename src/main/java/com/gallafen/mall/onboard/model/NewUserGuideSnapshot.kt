package com.gallafen.mall.onboard.model

import androidx.annotation.Keep

import com.gallafen.mall.onboard.api.GoodsListGuideScheme
import com.gallafen.mall.onboard.api.HomeGuideScheme

/**
 * Snapshot of the new-user guide settings.
 */
@Keep
class NewUserGuideSnapshot {
    companion object {
        /**
         * Same value as the goodsDetailVersion default, so a new snapshot starts on this scheme.
         */
        const val ORIGINAL_DETAIL_SCHEME = 0
        /**
         * The schemaVersion default below stays 1, so a fresh instance reports 1 until set.
         */
        const val CURRENT_SCHEMA_VERSION = 2
    }

    /**
     * Whether the onboarding guide is enabled.
     */
    var enabled: Boolean = false

    /**
     * Experiment group of the user.
     */
    var experimentGroup: String = ExperimentGroup.CONTROL.value

    /**
     * Game popup renderer mode.
     */
    var gamePop: Int = HomeGuideScheme.ORIGINAL.value

    /**
     * GoodsDetail renderer version.
     */
    var goodsDetailVersion: Int = 0

    /**
     * GoodsList renderer version.
     */
    var goodsListVersion: Int = GoodsListGuideScheme.ORIGINAL.value

    var reason: String = ""

    /**
     * Snapshot schema version.
     */
    var schemaVersion: Int = 1

}
