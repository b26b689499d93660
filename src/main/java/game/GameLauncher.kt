package game

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import app.GlobalContext

/**
 * Starts a game installed on the phone: by its package name, or, when that is empty, by the
 * app whose label is the game's name.
 */
object GameLauncher {

    /** Whether an app labelled gameName is installed. */
    @JvmStatic
    fun isInstalled(gameName: String?): Boolean {
        val context = GlobalContext.getInstance().context ?: return false
        return findPackage(context.packageManager, gameName) != null
    }

    /**
     * Opens the game's launcher activity in a new task. Returns false when it is not installed;
     * unless silent, the user is then told so.
     */
    @JvmStatic
    fun launch(context: Context?, packageName: String?, gameName: String?, silent: Boolean): Boolean {
        context ?: return false
        val pm = context.packageManager
        val pkg = packageName?.takeIf { it.isNotEmpty() } ?: findPackage(pm, gameName)
        val intent = pkg?.let { pm.getLaunchIntentForPackage(it) }
        if (intent == null) {
            if (!silent) {
                Toast.makeText(context, "未安装${gameName.orEmpty()}", Toast.LENGTH_SHORT).show()
            }
            return false
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    private fun findPackage(pm: PackageManager, gameName: String?): String? {
        if (gameName.isNullOrEmpty()) return null
        return pm.getInstalledApplications(0)
            .firstOrNull { pm.getApplicationLabel(it).toString() == gameName }
            ?.packageName
    }
}
