package appdelegate

import android.app.Application

/**
 * Start-up of one process: AppDelegateSelector picks one for the current process and the
 * application binds it once in onCreate.
 */
interface AppDelegate {
    fun bindApp(application: Application?, options: AppDelegateConfig?)
}
