package config

import com.r2.diablo.base.perf.PerformanceSettings
import com.r2.diablo.base.security.DiablobaseSecuritySettings
import monitor.report.ReportCallback
import windvane.SettingsHolder

/**
 * What the application hands the launch when it starts: the start time, the security, WindVane
 * and performance settings that the launch tasks initialise with, the callback for the startup
 * reports, the business id and how long after launch the app counts as launched.
 */
object LaunchConfig {
    /** Milliseconds from the first activity until launch counts as completed. */
    @JvmField
    var LAUNCH_COMPLETED_DELAY: Long? = 1000L

    private var appStartTime: Long? = null
    private var reportCallback: ReportCallback? = null

    var securityConfig: DiablobaseSecuritySettings? = null
        private set
    var settingsHolder: SettingsHolder? = null
        private set
    var performanceSettings: PerformanceSettings? = null
        private set
    var bizId: String? = null
        private set

    /** The WindVane settings, as the app's WindVane task names them. */
    val settings: SettingsHolder?
        get() = settingsHolder

    fun launch(
        startTime: Long,
        securitySettings: DiablobaseSecuritySettings?,
        settings: SettingsHolder?,
        callback: ReportCallback?,
        performanceSettings: PerformanceSettings?,
        bizId: String?,
        timeout: Long = 1000L
    ) {
        appStartTime = startTime
        securityConfig = securitySettings
        settingsHolder = settings
        reportCallback = callback
        this.performanceSettings = performanceSettings
        this.bizId = bizId
        LAUNCH_COMPLETED_DELAY = timeout
    }

    fun getAppStartTime(): Long? = appStartTime

    fun bootTime(): Long? = appStartTime

    fun getReportCallback(): ReportCallback? = reportCallback

    /** No launch option asks for it: boot finish is scheduled at once, without waiting for idle. */
    fun isIdleBoot(): Boolean = false
}
