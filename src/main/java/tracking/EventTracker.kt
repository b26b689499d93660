package tracking

import com.r2.diablo.passport_stat.local.LogAlias
import com.r2.diablo.passport_stat.local.PassportLogBuilder

/**
 * Records that a passport API was called: one business stat log per call, named by the event.
 */
object EventTracker {

    @JvmStatic
    fun trackEvent(event: String) {
        PassportLogBuilder.createWithAlias(event, LogAlias.BIZ_STAT).commitAsync()
    }
}
