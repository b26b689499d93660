/*
 * Pairs a NewUserGuideSnapshot with a migrated flag; it holds data only.
 */
package com.gallafen.mall.onboard

import com.gallafen.mall.onboard.model.NewUserGuideSnapshot

internal data class SnapshotMigrationResult(
    val snapshot: NewUserGuideSnapshot,
    val migrated: Boolean
)
