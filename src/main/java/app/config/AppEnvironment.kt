package app.config

import app.GlobalContext

/**
 * Where the legacy customer-service IM server is: its host and the key both sides sign packets with.
 * Both are settings of the app's storage ("im_server_host", "im_sign_key").
 */
class AppEnvironment {

    class Config(val serverHost: String, val signKey: String)

    companion object {
        fun getConfig(): Config {
            val storage = GlobalContext.getInstance().storage
            return Config(storage.get("im_server_host", "localhost") ?: "localhost", storage.get("im_sign_key", "") ?: "")
        }
    }
}
