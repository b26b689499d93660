package com.gallafen.mall.app.inittask

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import app.GlobalContext
import com.r2.diablo.base.DiablobaseApp
import host.AppHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Channel: with no channel packed into the APK, the launch's InitChannelId takes the channel
 * that the app store (vivo's store provider) recorded for this install into the app's options,
 * and keeps it for the next start. Runs isolated: the channel is resolved once a process.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelIdInitTaskTest {

    /** The vivo app store's status provider: the install referrer it keeps for a package. */
    class VivoStore : ContentProvider() {
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? =
            if (method == "read_channel" && extras?.getString("package_name") == "com.gallafen.gcmall") Bundle().apply {
                val referrer = JSONObject().put("install_referrer", "utm_source%3Dstore%26channel_id%3D1001-A7")
                putString("channelValue", JSONObject().put("code", 0).put("value", referrer.toString()).toString())
            } else null

        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun theAppStoresChannelGoesIntoTheAppOptions() {
        Robolectric.setupContentProvider(VivoStore::class.java, "com.bbk.appstore.provider.appstatus")

        AppHost.runTask("InitChannelId")

        assertEquals("1001", DiablobaseApp.getInstance().options.channelId)
        assertEquals("1001", GlobalContext.getInstance().storage.get("pref_channel_id", ""))
    }
}
