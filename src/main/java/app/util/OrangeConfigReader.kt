/*
 * Reads a key from a named Orange config group and converts its string to the type of the supplied
 * default.
 */
package app.util

import com.taobao.orange.OrangeConfig

object OrangeConfigReader {
    // Parses the configured value into the type of defVal; falls back to defVal when missing, empty or unparsable.
    fun <T> getConfig(configName: String, key: String, defVal: T): T {
        return OrangeConfig.getInstance().getConfigs(configName)?.let { map ->
            map[key]?.takeIf { it.isNotEmpty() }?.let {
                try {
                    when {
                        defVal is String -> {
                            return@let it.toString()
                        }
                        (defVal is Int || defVal is Short) -> {
                            // Short defaults are parsed as Short so the result matches T; "12"
                            // with defVal 0.toShort() gives 12 as a Short, while an out-of-range
                            // value such as "99999" gives null and so defVal.
                            return@let if (defVal is Short) it.toShortOrNull() else it.toIntOrNull()
                        }
                        defVal is Long -> {
                            return@let it.toLongOrNull()
                        }
                        defVal is Float -> {
                            return@let it.toFloatOrNull()
                        }
                        defVal is Double -> {
                            return@let it.toDoubleOrNull()
                        }
                        defVal is Boolean -> {
                            // toBoolean is true only for "true", ignoring case, so "1" or "yes"
                            // yield false rather than defVal.
                            return@let it.toBoolean()
                        }
                        else -> {
                            // Any other default type receives the raw string.
                            return@let it
                        }
                    }
                } catch (e: Throwable) {
                    AppLog.logError(e)
                }
                // Reached only after a conversion threw; the null then falls through to defVal.
                null
            } as? T
        } ?: defVal
    }
}
