/*
 * Tests LegacySnapshotMigrator.migrate, which changes the snapshot it is given in place. Snapshots
 * without schema version 2 get their guide schemes from their experiment group, and the control
 * group is turned off. A snapshot already at version 2 comes back as the same object, untouched.
 */
package com.gallafen.mall.onboard

import com.gallafen.mall.onboard.api.GoodsListGuideScheme
import com.gallafen.mall.onboard.api.HomeGuideScheme
import com.gallafen.mall.onboard.model.NewUserGuideSnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class LegacySnapshotMigratorTest {
    @Test
    fun schemaOneSnapshotGetsTheSchemesOfItsExperimentGroup() {
        // No schemaVersion is set, so this snapshot is treated as an old one. Group c maps to
        // PURPOSE_FIRST for the home guide, ENTER_FILTER for the goods list, and detail version 1.
        val old = NewUserGuideSnapshot().apply { enabled = true; experimentGroup = "c" }

        val result = LegacySnapshotMigrator.migrate(old)

        assertTrue(result.migrated)
        assertEquals(HomeGuideScheme.PURPOSE_FIRST.value, old.gamePop)
        assertEquals(GoodsListGuideScheme.ENTER_FILTER.value, old.goodsListVersion)
        assertEquals(1, old.goodsDetailVersion)
        assertTrue(old.enabled)
        // The assertions read old itself, not result.snapshot, because the migration writes into
        // the object it was passed.
        assertEquals(2, old.schemaVersion)
        assertEquals("legacy_snapshot_migrated", old.reason)
    }

    @Test
    fun controlGroupTurnsTheGuideOffAndSchemaTwoStaysAsItIs() {
        val control = NewUserGuideSnapshot().apply { enabled = true; experimentGroup = "unknown" }
        LegacySnapshotMigrator.migrate(control)
        // An unrecognised group counts as control, and the guide is turned off even though enabled
        // was true.
        assertFalse(control.enabled)

        val current = NewUserGuideSnapshot().apply { schemaVersion = 2; gamePop = 2 }
        val result = LegacySnapshotMigrator.migrate(current)
        assertFalse(result.migrated)
        // A current snapshot is neither copied nor changed.
        assertSame(current, result.snapshot)
        assertEquals(2, current.gamePop)
    }
}
