/*
 * Builds a JymDialog with a title, a message and two button slots, the first and the third with
 * the second left unset, shows it and inspects the button row. The checks pin down that an unset
 * slot adds no view, that a listener is given the button's index in the row rather than its slot
 * number, and that a button without a listener only dismisses.
 */
package com.gallafen.mall.uicomponents.dialog

import android.content.DialogInterface
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import uiresources.id

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JymDialogTest {

    /**
     * Wraps the application in an AppCompat light theme for the dialog's views to inflate with.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)

    @Test
    fun buttonsArePackedAndATapWithoutListenerDismisses() {
        // -1 marks that the listener was never called; a click must overwrite it with the index.
        var clicked = -1
        val dialog = JymDialog.Builder(context)
            .setTitle("Cancel the order?")
            .setMessage("The seller will be told.")
            .setFirstButton("Keep", null)
            .setThirdButton("Cancel order", DialogInterface.OnClickListener { _, which -> clicked = which })
            .show()

        val buttons = dialog.findViewById<LinearLayout>(id.button_container)
        // Two children: the unset second slot leaves no view.
        assertEquals(2, buttons.childCount)
        assertEquals("Cancel the order?", dialog.findViewById<TextView>(id.title).text.toString())

        // The third button sits at index 1, and its listener is told that index; the dialog stays.
        (buttons.getChildAt(1) as TextView).performClick()
        assertEquals(1, clicked)
        // With a listener set, the click does not close the dialog.
        assertTrue(dialog.isShowing)

        // A button without a listener only dismisses.
        buttons.getChildAt(0).performClick()
        assertFalse(dialog.isShowing)
    }
}
