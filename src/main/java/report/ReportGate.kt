package report

import android.content.Context
import com.gallafen.base.common.CommonUtil

/**
 * Whether this process sends the device reports of the launch (ReportDeviceTask): only the main
 * process does, as with the push device-id upload, so the app's other processes never send them.
 */
object ReportGate {
    @JvmStatic
    fun shouldReportDevice(context: Context): Boolean = CommonUtil.isMainProcess(context)
}
