/*
 * Checks that LaunchLayouts.layoutId names the activity_launch resource and that it inflates, with
 * no parent, to a FrameLayout root.
 */
package com.gallafen.mall.launch

import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LaunchLayoutsTest {
    @Test
    fun launchLayoutInflatesByTheIdTheCodeNames() {
        val context = RuntimeEnvironment.getApplication()
        // Comparing the entry name catches an id that points at another layout which would also
        // inflate.
        assertEquals("activity_launch", context.resources.getResourceEntryName(LaunchLayouts.layoutId))
        val view = LayoutInflater.from(context).inflate(LaunchLayouts.layoutId, null)
        assertTrue(view is FrameLayout)
    }
}
