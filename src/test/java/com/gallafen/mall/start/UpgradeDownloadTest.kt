package com.gallafen.mall.start

import android.content.Intent
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipInputStream

/**
 * From the app's start, 立即更新 in the upgrade offer downloads the new version's package, checks it
 * against the MD5 of the upgrade answer and hands it to the system installer.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeDownloadTest {
    @Test
    fun updateNowDownloadsThePackageAndOpensTheInstaller() {
        StartHost.agree()
        StartHost.click("立即更新")
        StartHost.until("the installer") { StartHost.handedOut.isNotEmpty() }
        val install = StartHost.handedOut.singleOrNull()
        assertNotNull("the installer was not opened", install)
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // the content URI of the file provider's "download" path: the package in the app's cache
        val path = install.data!!.pathSegments
        assertEquals("download", path.first())
        val file = File(RuntimeEnvironment.getApplication().cacheDir, path.joinToString("/"))
        ZipInputStream(file.inputStream()).use {
            assertNotNull("the handed package is no package", it.nextEntry)
        }
    }
}
