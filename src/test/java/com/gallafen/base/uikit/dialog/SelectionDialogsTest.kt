/*
 * Opens the selection dialog through SelectionDialogs.show on a set-up FragmentActivity and finds
 * its fragment by tag. It then checks the title, the row texts in their given order, and that a
 * tap both reports the zero-based index and dismisses the dialog. The main looper is drained after
 * show and after the click, so the fragment transaction and the dismissal have run before the
 * assertions.
 */
package com.gallafen.base.uikit.dialog

import android.app.Application
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import keyboard.ResourceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The selection dialog lists the given rows under the title and reports the tapped one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelectionDialogsTest {

    @Test
    fun tappingARowClosesTheDialogAndReportsItsIndex() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked = -1
        SelectionDialogs.show(activity, "Sort by", listOf("Newest", "Cheapest", "Nearest")) { _, position ->
            picked = position
        }
        ShadowLooper.idleMainLooper()

        // The lookup works only if the fragment was added under the string from its Class's
        // toString(), not under its simple name.
        val fragment = activity.supportFragmentManager
            .findFragmentByTag(UiKitSelectionDialogFragment::class.java.toString()) as UiKitSelectionDialogFragment
        val dialog = fragment.dialog!!
        val title = dialog.findViewById<TextView>(ResourceIds.titleId)
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals("Sort by", title.text.toString())
        val rows = dialog.findViewById<LinearLayout>(ResourceIds.itemContainerId)
        assertEquals(listOf("Newest", "Cheapest", "Nearest"), (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() })

        // Row 1 is the second label, "Cheapest", so the reported position is expected to be 1.
        rows.getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, picked)
        assertFalse(dialog.isShowing)
    }
}
