package process

import android.content.Context

/** The name of the process this code runs in, as ProcessManager read it, else the app's default process. */
object ProcessNameUtils {

    @JvmStatic
    fun getProcessName(context: Context): String? =
        ProcessManager.getInstance().getProcessName() ?: context.applicationInfo.processName
}
