/*
 * Upgrades snapshots whose schemaVersion is below 2 in place by rebuilding their scheme fields
 * from the experiment group, and reports whether anything changed so the caller knows to persist
 * it.
 */
package com.gallafen.mall.onboard

import com.gallafen.mall.onboard.api.GoodsListGuideScheme
import com.gallafen.mall.onboard.api.HomeGuideScheme
import com.gallafen.mall.onboard.model.ExperimentGroup
import com.gallafen.mall.onboard.model.NewUserGuideSnapshot

internal object LegacySnapshotMigrator {

    fun migrate(snapshot: NewUserGuideSnapshot): SnapshotMigrationResult {
        if (snapshot.schemaVersion >= 2) {
            return SnapshotMigrationResult(snapshot, false)
        }

        // Older snapshots get their schemes rebuilt from the experiment group
        val group = ExperimentGroup.fromValue(snapshot.experimentGroup)
        snapshot.gamePop = group.homeScheme().value
        snapshot.goodsListVersion = group.goodsListScheme().value
        snapshot.goodsDetailVersion = group.detailScheme()
        // A migrated snapshot stays enabled only if it was already enabled and at least one scheme
        // differs from ORIGINAL or 0; all three at their original values means disabled.
        snapshot.enabled = snapshot.enabled &&
            (snapshot.gamePop != HomeGuideScheme.ORIGINAL.value ||
                snapshot.goodsListVersion != GoodsListGuideScheme.ORIGINAL.value ||
                snapshot.goodsDetailVersion != 0)
        snapshot.schemaVersion = 2
        if (snapshot.reason.isEmpty()) {
            snapshot.reason = "legacy_snapshot_migrated"
        }
        return SnapshotMigrationResult(snapshot, true)
    }
}
