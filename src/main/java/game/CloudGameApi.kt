package game

import android.content.Context
import android.content.Intent
import com.gallafen.base.common.ToastUtils

/**
 * Starts a game installed on the device by its package name.
 */
object CloudGameApi {
    /**
     * Opens the game's launcher activity; when it is not installed, a toast names the game.
     * fromCloud is taken as the caller gives it: no cloud session is started from here.
     */
    @JvmStatic
    fun startGame(context: Context?, packageName: String?, gameName: String?, fromCloud: Boolean) {
        if (context == null || packageName.isNullOrEmpty()) return
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            ToastUtils.showToastMessage("未安装${gameName.orEmpty()}")
            return
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
