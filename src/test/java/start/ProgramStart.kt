package start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.gallafen.stub.server.LegacyServers
import com.gallafen.stub.server.PassportApis
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command: runs the program as Android would, with Robolectric as the host.
 * The application comes from the manifest; LaunchActivity is started from the launcher intent
 * (with -Dstart.url=URL as its data, as `am start -d URL` would); each activity the program starts
 * next is started in turn, on top of the one that started it. An intent for the class of the
 * activity on top with FLAG_ACTIVITY_SINGLE_TOP or FLAG_ACTIVITY_CLEAR_TOP goes to that activity as
 * a new intent; an activity that finishes is taken off, and the one below shows again.
 * -Dstart.click="step1,step2" runs the steps one after another, as a person would: TEXT clicks the
 * view showing that text, `type:HINT=TEXT` types TEXT into the field whose hint contains HINT,
 * `sms:HINT` types there the login code that the SMS stand-in (PassportApis.smsInbox) holds for the
 * phone typed last, `back` presses back; each acts on the dialog on top first. After each step it
 * prints the activity, its fragments, the texts and fields showing, those of a dialog on top and
 * the latest toast, and saves target/start/screen-N.png. Before the launcher, it starts the legacy app and
 * customer-service IM servers' stand-ins and points the app's settings at them (LegacyServers.start).
 * Not part of the test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgramStart {
    /** The activities started, the launcher's first; the last is on top. */
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private val stopped = mutableSetOf<ActivityController<out Activity>>()
    private var shot = 0
    private var phoneTyped: String? = null

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("== legacy servers: ${LegacyServers.start()}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        System.getProperty("start.url")?.takeIf { it.isNotEmpty() }?.let {
            launch.action = Intent.ACTION_VIEW
            launch.data = Uri.parse(it)
        }
        val steps = System.getProperty("start.click").orEmpty().split(',').map { it.trim() }
            .filter { it.isNotEmpty() }
        startActivity(launch)
        follow(app)
        for (step in steps) {
            println("== step '$step'")
            run(step)
            follow(app)
        }
    }

    private fun run(step: String) {
        val dialog = showingDialog()?.window?.decorView
        val screen = top().window.decorView
        when {
            step == "back" -> showingDialog()?.onBackPressed() ?: top().onBackPressed()
            step.startsWith("type:") -> {
                val hint = step.substring(5).substringBefore('=')
                val text = step.substringAfter('=')
                field(dialog, screen, hint).setText(text)
                if (text.all { it.isDigit() }) phoneTyped = text
            }
            step.startsWith("sms:") -> {
                val hint = step.substring(4)
                val phone = phoneTyped ?: error("no phone typed before '$step'")
                // the area code the page shows (+86 unless another is chosen)
                val area = (dialog?.let { texts(it) }.orEmpty() + texts(screen))
                    .firstNotNullOfOrNull { Regex("""^\+(\d+)$""").find(it)?.groupValues?.get(1) } ?: "86"
                val code = PassportApis.smsInbox(area, phone) ?: error("no login code sent to +$area $phone")
                println("== +$area $phone received $code")
                field(dialog, screen, hint).setText(code)
            }
            else -> {
                val target = ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed()
                    .firstNotNullOfOrNull { d -> d.window?.decorView?.let { findByText(it, step) } } ?: findByText(screen, step)
                    ?: error("nothing showing the text '$step'")
                // a finger on the text taps the view around it that takes clicks
                var view: View = target
                while (!view.isClickable && view.parent is View) view = view.parent as View
                (if (view.isClickable) view else target).performClick()
            }
        }
    }

    private fun field(dialog: View?, screen: View, hint: String): EditText =
        dialog?.let { findField(it, hint) } ?: findField(screen, hint) ?: error("no field with the hint '$hint'")

    private fun top(): Activity = stack.last().get()

    /** Starts [intent]'s activity on top, or hands it to the activity on top as Android would. */
    private fun startActivity(intent: Intent) {
        val top = stack.lastOrNull()
        if (top != null && top.get().javaClass.name == intent.component!!.className &&
            intent.flags and (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
        ) {
            println("== new intent to ${top.get().javaClass.name}")
            top.newIntent(intent)
            return
        }
        // the one below pauses, the new one shows, then the one below stops
        top?.pause()
        stack += host.StartHost.shown(Robolectric.buildActivity(
            Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent
        ))
        top?.stop()?.also { stopped += it }
    }

    /**
     * Lets the program run: starts each activity it starts, takes off those that finish, until
     * it starts none for three seconds; then prints what shows.
     */
    private fun follow(app: android.app.Application) {
        while (true) {
            val next = waitForNextActivity(app)
            next?.component?.let { startActivity(next) }
            takeOffFinished()
            if (next?.component == null) break
        }
        if (stack.isEmpty()) {
            println("== no activity left")
            return
        }
        show(top(), ++shot)
        ShadowToast.getTextOfLatestToast()?.let { println("== toast: $it") }
    }

    private fun takeOffFinished() {
        for (i in stack.indices.reversed()) {
            val controller = stack[i]
            if (!controller.get().isFinishing) continue
            stack.removeAt(i)
            if (i == stack.size) {
                // the one below shows again
                controller.pause()
                stack.lastOrNull()?.takeIf { !it.get().isFinishing && stopped.remove(it) }?.restart()?.resume()
            }
            if (!stopped.remove(controller)) controller.stop()
            controller.destroy()
        }
    }

    private fun show(activity: Activity, n: Int) {
        println("== activity: ${activity.javaClass.name}")
        if (activity is FragmentActivity) printFragments(activity.supportFragmentManager.fragments, "   ")
        val root = activity.window.decorView
        texts(root).forEach { println("   text: $it") }
        save(root, "screen-$n")
        showingDialog()?.window?.decorView?.let { dialog ->
            println("== dialog")
            texts(dialog).forEach { println("   text: $it") }
            save(dialog, "screen-$n-dialog")
        }
    }

    /**
     * Lets the main thread run, and the work the program hands to other threads finish, for up to
     * three seconds or until the program starts its next activity.
     */
    private fun waitForNextActivity(app: android.app.Application): Intent? {
        val deadline = System.currentTimeMillis() + 3000
        while (true) {
            ShadowLooper.idleMainLooper()
            val next = shadowOf(app).nextStartedActivity
            if (next != null || System.currentTimeMillis() > deadline) return next
            Thread.sleep(50)
        }
    }

    /** The dialog the program shows on top now, if any: the newest one still showing (a newer one may have closed). */
    private fun showingDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    private fun save(root: View, name: String) {
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start/$name.png").apply { parentFile!!.mkdirs() }
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   screen: ${file.path}")
        }
    }

    private fun printFragments(list: List<Fragment>, indent: String) {
        list.forEach {
            println("${indent}fragment: ${it.javaClass.name}${if (it.isVisible) "" else " (hidden)"}")
            printFragments(it.childFragmentManager.fragments, "$indent   ")
        }
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is EditText -> listOf("[field hint=${v.hint ?: ""} text=${v.text}]")
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun findByText(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text?.toString() == text || v.contentDescription?.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findByText(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun findField(v: View, hint: String): EditText? = when {
        v.visibility != View.VISIBLE -> null
        v is EditText && v.hint?.toString()?.contains(hint) == true -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findField(v.getChildAt(it), hint) }.firstOrNull()
        else -> null
    }
}
