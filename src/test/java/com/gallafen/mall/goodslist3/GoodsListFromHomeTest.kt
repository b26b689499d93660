package com.gallafen.mall.goodslist3

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.AppHost.findByText
import host.AppHost.shownTexts
import host.AppHost.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The goods list from the app's start, as a person gets there: the launcher, 同意 on the privacy
 * dialog, the upgrade prompt and the login page closed, then 星海远征 on the home. The list page
 * holds the switches (SwitchView decodes its thumb as a bitmap) and shows the game's goods.
 */
@RunWith(RobolectricTestRunner::class)
class GoodsListFromHomeTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val activities = mutableListOf<ActivityController<out Activity>>()

    @Test
    fun tappingAGameOnTheHomeShowsItsGoods() {
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "同意")
        val upgradeTexts = mutableListOf<String>()
        var goods = emptyList<String>()
        var lastStep = 0L
        waitFor {
            if (followStartedActivities()) lastStep = System.currentTimeMillis()
            val top = activities.last().get()
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
            // a step a second after the last one or the last page that opened, as a person looks first
            if (System.currentTimeMillis() - lastStep > 1000) when {
                dialog != null && findByText(dialog, "以后再说") != null -> {
                    upgradeTexts += shownTexts(dialog)
                    tap(dialog, "以后再说")
                }
                top is PassportAccountActivity -> top.onBackPressed()
                visible(top).none { it is GameIndexFragment } -> findByText(top.window.decorView, "星海远征")?.let { tap(it) }
                else -> null
            }?.also { lastStep = System.currentTimeMillis() }
            goods = visible(top).filterIsInstance<GoodsListFragment3>().flatMap { shownTexts(it.requireView()) }
            goods.any { it.startsWith("星海远征 ") }
        }

        assertTrue(upgradeTexts.toString(), upgradeTexts.firstOrNull() == "发现新版本")
        assertTrue(goods.toString(), goods.any { it.startsWith("星海远征 ") } && goods.any { it.startsWith("￥") })
    }

    private fun open(intent: Intent) {
        val top = activities.lastOrNull()
        if (top != null && top.get().javaClass.name == intent.component?.className &&
            intent.flags and (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            top.newIntent(intent)
        } else {
            activities += Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
        }
    }

    /** Starts what the program asked Android to start, and lets finished activities go, as Android would. */
    private fun followStartedActivities(): Boolean {
        activities.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy(); activities.remove(it) }
        var started = false
        while (true) {
            val next = shadowOf(app).nextStartedActivity
                ?: activities.firstNotNullOfOrNull { shadowOf(it.get()).nextStartedActivity } ?: return started
            next.component?.let { open(next); started = true }
        }
    }

    private fun visible(activity: Activity): List<Fragment> {
        fun all(list: List<Fragment>): List<Fragment> = list.filter { it.isVisible }.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all((activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty())
    }

    /** Taps the view showing [text] under [root] (or [root] itself), through its clickable parent as a finger would. */
    private fun tap(root: View, text: String? = null) {
        var view: View? = if (text == null) root else findByText(root, text)!!
        while (view != null && !view.isClickable) view = view.parent as? View
        (view ?: root).performClick()
    }
}
