/*
 * Builds VallaVanFloatView under an AppCompat theme, binds one model, and checks the bar's
 * bold-text highlight, its hidden countdown and its action callback. The layout's entry name is
 * checked first, so a LayoutRes2 constant pointing at another layout fails at once.
 */
package com.gallafen.mall.index.view

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import res.ColorRes2
import res.IdRes2
import res.LayoutRes2
import vallavan.VallaVanUiModel

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VallaVanFloatViewTest {
    @Test
    fun floatBarInflatesByHolderIdsAndHighlightsBoldText() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("valla_van_float", app.resources.getResourceEntryName(LayoutRes2.vallaVanFloat))
        // The wrapper gives the view an AppCompat theme; the expected highlight colour below is
        // read from this same context.
        val context = ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light)
        val view = VallaVanFloatView(context)
        var clicked: VallaVanUiModel? = null
        view.setOnActionClickListener { clicked = it }
        // The only bold run in the content is "10", so exactly one ForegroundColorSpan is
        // expected, covering just those two characters.
        val model = VallaVanUiModel("Save <b>10</b>", null, "https://example.invalid", 7L)
        view.bind(model)

        val content = view.findViewById<TextView>(IdRes2.vallaVanContent).text as Spanned
        val spans = content.getSpans(0, content.length, ForegroundColorSpan::class.java)
        assertEquals(1, spans.size)
        assertEquals("10", content.subSequence(content.getSpanStart(spans[0]), content.getSpanEnd(spans[0])).toString())
        assertEquals(ContextCompat.getColor(context, ColorRes2.vallaVanHighlight), spans[0].foregroundColor)
        assertEquals(View.GONE, view.findViewById<View>(IdRes2.vallaVanCountdown).visibility)

        view.findViewById<View>(IdRes2.vallaVanAction).performClick()
        // assertSame requires the listener to receive the bound model instance itself, not an
        // equal copy.
        assertSame(model, clicked)
    }
}
