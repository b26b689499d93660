package config

import app.GlobalContext
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage

/**
 * The app's config values: the app's key-value storage, where the remote-config tasks store them
 * (as com.gallafen.common.mtop reads its network switches).
 */
class ConfigProvider private constructor() {

    fun getConfig(): IKeyValueStorage = GlobalContext.getInstance().storage

    companion object {
        private val INSTANCE = ConfigProvider()

        @JvmStatic
        fun getInstance(): ConfigProvider = INSTANCE
    }
}
