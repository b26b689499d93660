package com.r2.diablo.arch.oblevio.core.common

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import com.r2.diablo.arch.oblevio.viewkit.vfw.option.UltronConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The debug switch page applies the switches its link names and shows what it did. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UltronSwitchActivityTest {

    @Test
    fun switchLinkTurnsEngineSwitchOnAndShowsIt() {
        // init runs first so that headerClips starts off; the assert after the activity then shows
        // the link turned it on.
        UltronConfig.init()
        assertFalse(UltronConfig.isEnabled("headerClips"))
        val uri = Uri.parse("jym://ultron/switch?ultronSwitch=headerClips&ultronSwitchValue=true&timeProfile=true")

        val activity = Robolectric.buildActivity(UltronSwitchActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()

        assertTrue(UltronConfig.isEnabled("headerClips"))
        val shown = activity.contentLayout.texts()
        assertTrue(shown.toString(), shown.contains("headerClips on"))
        assertTrue(shown.toString(), shown.contains("timeProfile on"))
    }

    @Test
    fun reflectFieldsLinkWithAMissingClassReportsTheFailure() {
        val fields = """[{"className":"com.r2.diablo.arch.oblevio.core.common.utils.ObleVioTimeProfileUtil","fieldName":"silent","fieldValue":"true"},""" +
            """{"className":"com.example.NoSuchClass","fieldName":"x","fieldValue":"1"}]"""
        // appendQueryParameter encodes the JSON, so its quotes, braces and commas arrive as one
        // query value.
        val uri = Uri.parse("jym://ultron/switch").buildUpon().appendQueryParameter("reflectFields", fields).build()

        val activity = Robolectric.buildActivity(UltronSwitchActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()

        val shown = activity.contentLayout.texts()
        // Both outcomes, success and failure with the missing class name, must appear in the same
        // line of text.
        assertTrue(shown.toString(), shown.any { it.contains("设置成功") && it.contains("设置失败") && it.contains("NoSuchClass") })
    }

    /**
     * Only direct TextView children are read; nested layouts and other views are skipped.
     */
    private fun ViewGroup.texts(): List<String> =
        (0 until childCount).mapNotNull { (getChildAt(it) as? TextView)?.text?.toString() }
}
