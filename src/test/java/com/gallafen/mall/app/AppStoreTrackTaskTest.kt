package com.gallafen.mall.app

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.activity.MainHostActivity
import host.AppHost
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * From the app's start, on a phone where the Huawei app store installed the app from a campaign: once the
 * home has loaded, the start's FetchAppStoreTrackTask pulls the first-install page for the store's track id (once)
 * and opens it over the home, and InitReportDevice sends the channel promote event (with the store's record when the fetch came first: the two tasks run side by side).
 */
@RunWith(RobolectricTestRunner::class)
class AppStoreTrackTaskTest {

    /** The Huawei app store's data provider on the phone: one row for the installed package. */
    class HuaweiStoreProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? {
            if (uri.path != "/item/5" || args?.toList() != listOf("com.gallafen.gcmall")) return null
            return MatrixCursor(arrayOf("_id", "enterAgTime", "installedFinishTime", "startDownloadTime", "trackId")).apply {
                addRow(arrayOf<Any>(1, "1765850000000", "1765850060000", "1765850010000", "winter_campaign"))
            }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun theStoreCampaignsPageOpensOverTheHome() {
        Robolectric.setupContentProvider(HuaweiStoreProvider::class.java, "com.huawei.appmarket.commondata")
        StartHost.home()
        val host = StartHost.top as MainHostActivity
        StartHost.until("the campaign's page") {
            (host.currentFragment as? UcWebFragment)?.view?.let { AppHost.firstIn<android.webkit.WebView>(it) }?.url == "https://m.shop.example/winter"
        }
        assertEquals(1, StartHost.calls.count { it == "mtop.jym.appserver.home.first.install.pull.get" })

        StartHost.until("the promote event") {
            synchronized(StartHost.requests) { StartHost.requests.any { it.first == "mtop.jym.appserver.event.report" } }
        }
    }
}
