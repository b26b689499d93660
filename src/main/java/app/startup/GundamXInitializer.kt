/*
 * Configures and starts the GundamX framework with the given default activity class, with caching
 * on, logging and store off, and debug as passed in. Fragment exceptions that the framework hands
 * to the handler are only written to the app log.
 */
package app.startup

import android.content.Context
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.FrameworkConfig
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import AppLog.Logger3

object GundamXInitializer {

    fun init(
        context: Context,
        defaultActivity: Class<out BaseActivity>,
        debug: Boolean,
    ) {
        val config = FrameworkConfig.Builder()
            .setLogEnabled(false)
            .setDebugEnabled(debug)
            .setCacheEnabled(true)
            .setStoreEnabled(false)
            .setActivityClass(defaultActivity)
            .setExceptionHandler { e -> onFragmentException(e) }
            .build()

        GundamxFramework.getInstance().init(context, config)
    }

    private fun onFragmentException(e: Exception) {
        Logger3.log("GundamXInit", "fragment exception:$e")
    }
}
