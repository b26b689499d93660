package host

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Test host of the program's own start: LaunchActivity from the launcher intent, each activity the
 * program starts next started as Android would start it, clicks on what shows (the dialog on top
 * first), as the README's start command does; the program's clock runs with the machine's. The shop server stand-in answers as in the app.
 */
object LauncherHost {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** The activity on top: the launcher's at first, then each one the program started. */
    lateinit var top: Activity

    /** The simple names of the activities started, in order. */
    val started = mutableListOf<String>()

    /** Starts the program from its launcher; it shows the privacy agreement. */
    fun launch() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        top = start(launch)
        settle()
    }

    /** The intents without a component the program started (for other apps: installer, browser ...). */
    val handedOut = mutableListOf<Intent>()

    /**
     * Lets the program run for [millis], on its clock and the machine's, or until [done] holds;
     * starts each activity it asks for and keeps each intent for another app in [handedOut].
     */
    fun settle(millis: Long = 3000, done: () -> Boolean = { false }) {
        val deadline = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < deadline && !done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val next = shadowOf(app).nextStartedActivity
            when {
                next == null -> Thread.sleep(20)
                next.component == null -> handedOut.add(next)
                else -> top = start(next)
            }
        }
    }

    /** Clicks what shows [text] (in the dialog on top first) once it shows, then lets the program run. */
    fun click(text: String) {
        var view: View? = null
        settle(30_000) { shown(text).also { view = it } != null }
        AppHost.click(view ?: error("nothing shows '$text'"))
        settle()
    }

    private fun shown(text: String): View? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { AppHost.findByText(it, text) }
            ?: AppHost.findByText(top.window.decorView, text)

    private fun start(intent: Intent): Activity = Robolectric.buildActivity(
        Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent
    ).setup().get().also { started.add(it.javaClass.simpleName) }
}
