/*
 * Walks one camera permission request end to end on a plain FragmentActivity. The app context,
 * storage and service locator are set up by hand. The request goes through the permission
 * service's builder, and the rationale note is checked while the request is pending. The system's
 * reply is fed back by calling onRequestPermissionsResult with the recorded request code.
 */
package com.gallafen.permission

import host.AppHost
import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.GlobalContext
import app.ids.SharePlatform
import com.gallafen.arch.storagekv.MMKVStorage
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Runtime permissions: a page asks the permission service for the camera; the note on why it
 * is needed shows while the system asks, and once the user allows it the page hears "granted" and
 * the note goes away.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PermissionRequestTest {

    @Test
    fun cameraRequestShowsTheNoteAndReportsTheGrant() {
        // Set up by hand because the configured android.app.Application runs none of the app's
        // start tasks.
        val app = AppHost.base()
        GlobalContext.getInstance().storage = MMKVStorage().apply { init() }
        ServiceLocator.init(app, true)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = ArrayList<Boolean>()

        ServiceLocator.getService(IPermissionService::class.java).with(activity)
            .setOnResultCallback(object : OnResultCallback {
                override fun onResult(isGranted: Boolean, vararg grantedPerm: String?) {
                    results.add(isGranted)
                }
            }).request(Manifest.permission.CAMERA)
        // Advances the main looper by 600 ms of clock time, so work the request posts with a delay
        // has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        // The latest dialog shown is expected to be the note, of type SharePlatform.
        val note = ShadowDialog.getLatestDialog() as SharePlatform
        assertTrue(note.isShowing)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())

        // The shadow grant makes later permission checks pass. The callback call then delivers the
        // system's answer for the same request code and permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one result arrives, and it is a grant.
        assertEquals(listOf(true), results)
        assertFalse(note.isShowing)
    }
}
