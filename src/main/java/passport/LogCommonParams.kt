/*
 * Adds shared device and app fields to a caller's log map and sends the map to the tech monitor
 * under the passport tag. The shared fields are built on the first fillLogMap call, inside a lock
 * on commonParams, and are then copied into every map. The network type is captured only at that
 * time and is not refreshed. Each call also stamps the current time, fills spma and spmb from the
 * current page when the caller left them unset, and uses spmc for action when action is absent.
 */
package passport

import android.annotation.SuppressLint
import android.os.Build
import app.GlobalContext
import com.r2.diablo.arch.library.base.util.NetworkUtils
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.techmonitor.DiabloTechMonitor
import com.r2.diablo.sdk.pagechain.PageNodeManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

object LogCommonParams {
    private var initialized = false
    private val monitorTag = "passport"
    private val sdkVerKey = "sdkVer"
    private val pkgKey = "pkg"
    private val channelKey = "ch"
    private val osVerKey = "osVer"
    private val uuidKey = "uuid"
    private val oaidKey = "oaid"
    private val networkKey = "network"
    private val modelKey = "model"
    private val brandKey = "brand"
    private val apiVerKey = "apiVer"
    private val connectTypeKey = "ct"
    private val uidKey = "uid"

    @SuppressLint("SimpleDateFormat")
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    private val commonParams = HashMap<String, String?>()

    private fun initCommonParams() {
        commonParams[sdkVerKey] = "1.10.0"
        commonParams[pkgKey] = DiablobaseApp.getInstance().options.applicationPackageName
        commonParams[channelKey] = DiablobaseApp.getInstance().options.channelId
        commonParams[osVerKey] = Build.VERSION.RELEASE
        commonParams[uuidKey] = DiablobaseApp.getInstance().options.uuid
        commonParams[networkKey] =
            NetworkUtils.getNetworkType(GlobalContext.getInstance().application)
        commonParams[modelKey] = Build.MODEL
        commonParams[brandKey] = Build.BRAND
        commonParams[apiVerKey] = Build.VERSION.SDK_INT.toString()
        initialized = true

    }

    fun fillLogMap(logMap: HashMap<String, String?>) {
        synchronized(commonParams) {
            if (!initialized) initCommonParams()
            logMap.putAll(commonParams)
        }
        // This overwrites any caller value for ct with the current time in yyyy-MM-dd HH:mm:ss.SSS
        // form.
        logMap[connectTypeKey] = formatNow()
        // 当前页面节点可能为空
        PageNodeManager.getInstance().currentPage?.run {
            if (!logMap.containsKey("spma")) logMap["spma"] = spmA
            if (!logMap.containsKey("spmb")) logMap["spmb"] = spmB
        }
        // If spmc is also absent, action is stored as null.
        if (!logMap.containsKey("action")) logMap["action"] = logMap["spmc"]
        DiabloTechMonitor.logEvent(monitorTag, logMap)
    }

    fun formatNow(): String {
        // SimpleDateFormat is not thread-safe, so the shared instance is locked while it formats.
        return synchronized(dateFormat) { dateFormat.format(Date()) }
    }
}
