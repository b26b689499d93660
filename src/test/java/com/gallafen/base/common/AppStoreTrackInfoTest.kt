package com.gallafen.base.common

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.gallafen.stub.server.ShopServer
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.intf.Mtop
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * M13: at launch FetchAppStoreTrackTask reads the install record of the Huawei app store (its
 * content provider), and the launch's InitReportDevice sends it with the channel promote event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppStoreTrackInfoTest {

    /** The Huawei app store's data provider on the device: one row for the installing package. */
    class HuaweiStoreProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? {
            if (uri.path != "/item/5" || args?.toList() != listOf("com.gallafen.gcmall")) return null
            return MatrixCursor(arrayOf("_id", "enterAgTime", "installedFinishTime", "startDownloadTime", "trackId")).apply {
                addRow(arrayOf<Any>(1, "1765850000000", "1765850060000", "1765850010000", "hw-campaign-77"))
            }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun huaweiStoreInstallRecordGoesWithThePromoteEvent() {
        Robolectric.setupContentProvider(HuaweiStoreProvider::class.java, "com.huawei.appmarket.commondata")
        ShopServerHost.start(mutableListOf())
        val shop = ShopServer()
        val events = mutableListOf<String>()
        Mtop.setServer { request, headers ->
            if (request.apiName == "mtop.jym.appserver.event.report") synchronized(events) { events.add(request.data) }
            shop.handle(request, headers)
        }

        AppHost.runTask("FetchAppStoreTrackTask")
        AppHost.runTask("InitReportDevice")
        ShopServerHost.idleUntil("the promote event") { synchronized(events) { events.isNotEmpty() } }

        val event = events.single()
        assertTrue(event, Regex("""huaweiStoreJson\\*":\\*"hw-campaign-77""").containsMatchIn(event))
    }
}
