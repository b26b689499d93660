/*
 * Opens the privacy page inside the host activity against the fake shop server and checks two
 * things. First, when signed out, the recommendation switch starts on, and turning it off is
 * written to local key-value storage. Second, the system-permission row leads to a list that marks
 * granted permissions and, for a missing one, asks the system for the permissions behind it.
 */
package com.gallafen.mall.privacymanage

import android.Manifest
import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.GlobalContext
import app.remote.PrivacyViewIds
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.permissionmanage.SystemPermissionFragment
import com.gallafen.mall.privacymanage.fragment.PrivacyManageFragment
import com.gallafen.mall.ui.SwitchView
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The privacy page as Settings opens it (router key privacyManage) and the system
 * permission list it leads to, in the app's host activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyManageFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()
    private lateinit var activity: MainHostActivity

    /**
     * Each test gets a fresh server, host activity and privacy page. The looper is idled after
     * setup and again after starting the page, so both are committed before any view lookup.
     */
    @Before
    fun start() {
        ShopServerHost.start(answers)
        activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        GundamxFramework.getInstance().environment.startFragment(PageRouter.getPrivacyManagePage().targetClassName, Bundle())
        ShadowLooper.idleMainLooper()
    }

    @After
    fun tearDown() {
        ShopServerHost.stop()
    }

    /** Signed out with nothing stored, recommendation is on; turning it off is kept on the device. */
    @Test
    fun signedOutTheRecommendationSwitchIsKeptLocally() {
        val view = (activity.currentFragment as PrivacyManageFragment).requireView()
        val switch = view.findViewById<SwitchView>(PrivacyViewIds.switch_recommend)
        assertEquals(View.VISIBLE, switch.visibility)
        assertTrue(switch.checked)

        switch.performClick()

        assertEquals(false, switch.checked)
        // Off is stored as "0" under personalRecommend, with no server call while signed out.
        assertEquals("0", GlobalContext.getInstance().keyValueStorage.get("personalRecommend", ""))
    }

    /** The permission list shows what is granted; tapping a missing one asks the system for it. */
    @Test
    fun systemPermissionListShowsGrantsAndAsksForTheMissingOnes() {
        // Only the camera is granted, which leaves the file row as the missing one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val requested = mutableListOf<String>()
        // The filter records each navigation target; the recorded page is then opened by hand with
        // that class name.
        val filter = Navigation.JumpFilter { action, _ -> requested.add(action.targetClassName); true }
        Navigation.registerJumpFilter(filter)
        try {
            activity.currentFragment!!.requireView().findViewById<View>(PrivacyViewIds.rl_system_permission).performClick()
        } finally {
            // The filter is removed in finally, so it cannot catch navigations of later tests even
            // when the click throws.
            Navigation.unregisterJumpFilter(filter)
        }
        assertEquals(listOf(SystemPermissionFragment::class.java.name), requested)
        GundamxFramework.getInstance().environment.startFragment(requested[0], Bundle())
        ShadowLooper.idleMainLooper()

        val list = (activity.currentFragment as SystemPermissionFragment).requireView()
            .findViewById<RecyclerView>(com.gallafen.mall.permissionmanage.R.id.recycler_view)
        // The list gets a size so it binds its rows; a RecyclerView adds no children until it is
        // laid out.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Rows without a title view are skipped, and the rest are keyed by their title text.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.findViewById<TextView>(TITLE) != null }
            .associate { it.findViewById<TextView>(TITLE).text.toString() to it }
        assertEquals("已授权", rows.getValue("允许示例商城获取你的相机权限").findViewById<TextView>(STATUS).text.toString())
        val files = rows.getValue("允许示例商城访问本地文件权限")
        assertEquals("去授权", files.findViewById<TextView>(STATUS).text.toString())

        files.performClick()
        ShadowLooper.idleMainLooper()

        // The file row asks for both read and write external storage in a single request.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            asked.requestedPermissions.toList())
    }

    private companion object {
        val TITLE = com.gallafen.mall.permissionmanage.CopyUrlStrategy.tv_title
        val STATUS = com.gallafen.mall.permissionmanage.CopyUrlStrategy.tv_status
    }
}
