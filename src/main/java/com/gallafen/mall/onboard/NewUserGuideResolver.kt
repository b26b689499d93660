/*
 * Decides which new-user guide versions a launch gets and packs them into a NewUserGuideSnapshot.
 * resolveSnapshot checks its cases in a fixed order. A user who is not new at launch gets the
 * original snapshot. Next, a non-empty debug override that maps to a group other than CONTROL uses
 * that group's schemes. Otherwise the remote config, or its default, supplies three versions
 * clamped to 0..2, and the original snapshot is returned if none of them differs. Every result
 * passes through buildSnapshot, which clamps again and derives enabled from the clamped versions.
 */
package com.gallafen.mall.onboard

import com.gallafen.mall.onboard.api.GoodsListGuideScheme
import com.gallafen.mall.onboard.api.HomeGuideScheme
import com.gallafen.mall.onboard.model.ExperimentGroup
import com.gallafen.mall.onboard.model.NewUserGuideRemoteConfig
import com.gallafen.mall.onboard.model.NewUserGuideSnapshot

object NewUserGuideResolver {
    /**
     * Any version outside this range collapses to 0; for example, 3 or -1 both normalize to 0.
     */
    private val VALID_VERSION_RANGE = 0..2

    fun resolveSnapshot(
        isNewUserAtLaunch: Boolean,
        remoteConfig: NewUserGuideRemoteConfig?,
        debugGroupOverride: String?
    ): NewUserGuideSnapshot {
        if (!isNewUserAtLaunch) {
            return originalSnapshot("game_already_selected")
        }

        // An empty override is ignored. A CONTROL override also falls through to the remote-config
        // path instead of forcing the original snapshot.
        val experimentGroup = debugGroupOverride?.takeIf(String::isNotEmpty)
            ?.let { ExperimentGroup.fromValue(it) }
            ?.takeIf { it != ExperimentGroup.CONTROL }
        if (experimentGroup != null) {
            return buildSnapshot(
                gamePop = experimentGroup.homeScheme().value,
                goodsListVersion = experimentGroup.goodsListScheme().value,
                goodsDetailVersion = experimentGroup.detailScheme(),
                experimentGroup = experimentGroup.value,
                reason = "debug_override"
            )
        }

        // When no remote config arrives, the model's default field values are used.
        val activeConfig = remoteConfig ?: NewUserGuideRemoteConfig()
        val activeGamePop = normalizeVersion(activeConfig.gamePop)
        val activeGoodsListVersion = normalizeVersion(activeConfig.goodsListVersion)
        val activeGoodsDetailVersion = normalizeVersion(activeConfig.goodsDetailVersion)
        // If all three clamped versions equal the originals, the result is the control snapshot
        // with reason all_original, not a direct_ group.
        if (!hasChangedVersion(activeGamePop, activeGoodsListVersion, activeGoodsDetailVersion)) {
            return originalSnapshot("all_original")
        }
        // The group name encodes the three versions; for example, 1, 2 and 0 give direct_1_2_0.
        return buildSnapshot(
            gamePop = activeGamePop,
            goodsListVersion = activeGoodsListVersion,
            goodsDetailVersion = activeGoodsDetailVersion,
            experimentGroup = "direct_${activeGamePop}_${activeGoodsListVersion}_$activeGoodsDetailVersion",
            reason = "direct_config"
        )
    }

    fun normalizeVersion(version: Int): Int {
        return if (version in VALID_VERSION_RANGE) version else 0
    }

    private fun hasChangedVersion(
        gamePop: Int,
        goodsListVersion: Int,
        goodsDetailVersion: Int
    ): Boolean {
        // The home and list originals come from their scheme enums, while the detail original is
        // the literal 0.
        return gamePop != HomeGuideScheme.ORIGINAL.value ||
            goodsListVersion != GoodsListGuideScheme.ORIGINAL.value ||
            goodsDetailVersion != 0
    }

    private fun buildSnapshot(
        gamePop: Int,
        goodsListVersion: Int,
        goodsDetailVersion: Int,
        experimentGroup: String,
        reason: String
    ): NewUserGuideSnapshot {
        return NewUserGuideSnapshot().apply {
            // Scheme values from the debug path reach this point unclamped, so clamping here keeps
            // every snapshot within 0..2.
            schemaVersion = 2
            this.gamePop = normalizeVersion(gamePop)
            this.goodsListVersion = normalizeVersion(goodsListVersion)
            this.goodsDetailVersion = normalizeVersion(goodsDetailVersion)
            // enabled is computed from the clamped fields, so a value that clamps back to the
            // original does not turn the guide on.
            this.enabled = hasChangedVersion(
                this.gamePop,
                this.goodsListVersion,
                this.goodsDetailVersion
            )
            this.experimentGroup = experimentGroup
            this.reason = reason
        }
    }

    /**
     * Builds the control-group snapshot with the original versions; reason records which branch
     * produced it.
     */
    fun originalSnapshot(reason: String): NewUserGuideSnapshot {
        return buildSnapshot(
            gamePop = HomeGuideScheme.ORIGINAL.value,
            goodsListVersion = GoodsListGuideScheme.ORIGINAL.value,
            goodsDetailVersion = 0,
            experimentGroup = ExperimentGroup.CONTROL.value,
            reason = reason
        )
    }
}
