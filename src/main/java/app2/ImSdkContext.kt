/*
 * Process-wide holder for IM SDK settings. init creates the one instance using double-checked
 * locking over a volatile field, and get throws NullPointerException until init has run.
 */
package app2

import app.im.ContextProvider
import com.gallafen.gcmall.imsdk.export.config.IMEnv
import java.util.Objects

class ImSdkContext private constructor(
    private val contextProvider: ContextProvider,
    var imEnv: IMEnv? = null,
    var appId: String? = null,
    var utdid: String? = null,
    var debuggable: Boolean = false
) {

    companion object {
        @Volatile
        private var INSTANCE: ImSdkContext? = null

        fun get(): ImSdkContext {
            return Objects.requireNonNull<ImSdkContext>(INSTANCE, "you must call init(IContextProvider) method to initialized first!")
        }

        fun init(contextProvider: ContextProvider): ImSdkContext {
            return INSTANCE ?: synchronized(this) {
                // Later init calls return the first instance and ignore their provider.
                INSTANCE ?: ImSdkContext(contextProvider).also { INSTANCE = it }
            }
        }

    }
}
