/*
 * Creates meta-log event builders that start with spmA set to account. startUptime records the
 * uptime when the object is first loaded.
 */
package passport

import android.os.SystemClock
import com.r2.diablo.sdk.metalog.MetaLogEvent
import com.r2.diablo.passport_stat.meta.PassportMetaLogBuilder

object PassportMetaLog {
    private val startUptime = SystemClock.uptimeMillis()

    /**
     * 创建新的事件构建器
     */
    @JvmStatic
    fun newPassportBuilder(): MetaLogEvent {
        return PassportMetaLogBuilder().addSpmA("account")
    }

}
