package start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command: runs the program as Android would, with Robolectric as the host.
 * The application comes from the manifest; LaunchActivity is started from the launcher intent
 * (with -Dstart.url=URL as its data, as `am start -d URL` would); each activity the program starts
 * next is started in turn. -Dstart.click="text1,text2" clicks the views showing those texts, one
 * after another, as a person would (in the dialog on top first). It prints the activity, its
 * fragments, the texts showing and those of a dialog on top, and saves target/start/screen-N.png.
 * Not part of the test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgramStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        System.getProperty("start.url")?.takeIf { it.isNotEmpty() }?.let {
            launch.action = Intent.ACTION_VIEW
            launch.data = Uri.parse(it)
        }
        val clicks = System.getProperty("start.click").orEmpty().split(',').map { it.trim() }
            .filter { it.isNotEmpty() }.toMutableList()
        var activity: Activity = Robolectric.buildActivity(
            Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch
        ).setup().get()
        var shot = 0
        while (true) {
            val next = waitForNextActivity(app)
            show(activity, ++shot)
            if (next != null && next.component != null) {
                activity = Robolectric.buildActivity(
                    Class.forName(next.component!!.className).asSubclass(Activity::class.java), next
                ).setup().get()
                continue
            }
            val text = clicks.removeFirstOrNull() ?: break
            // a dialog on top takes the click first, as it would on a screen
            val target = showingDialog()?.window?.decorView?.let { findByText(it, text) }
                ?: findByText(activity.window.decorView, text)
                ?: error("nothing showing the text '$text'")
            println("== click '$text'")
            target.performClick()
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

    /** The dialog the program shows on top now, if any. */
    private fun showingDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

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
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun findByText(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text?.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findByText(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
