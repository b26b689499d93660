package com.gallafen.upgrade

import org.junit.Assert.assertEquals
import org.junit.Test

class DownloadFailurePolicyTest {
    /** A failed download of a forced upgrade brings the upgrade dialog back; otherwise a toast. */
    @Test
    fun forcedUpgradeReshowsTheDialogOthersOnlyToast() {
        assertEquals(DownloadFailureAction.RESHOW_UPGRADE_DIALOG, DownloadFailurePolicy.resolveFailureAction(true))
        assertEquals(DownloadFailureAction.SHOW_FAILURE_TOAST, DownloadFailurePolicy.resolveFailureAction(false))
    }
}
