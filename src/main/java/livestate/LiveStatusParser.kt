/*
 * Parses strings to integers, logging and swallowing NumberFormatException, and holds a private
 * insertion-ordered map from live-state names to numeric code strings, filled once when the object
 * initializes.
 */
package livestate

import logging.AppLog

object LiveStatusParser {
    private val statusCodes: MutableMap<String, String> = LinkedHashMap()

    @JvmStatic
    fun parseInt(source: String): Int {
        // Non-numeric input such as "abc" returns 0, the same as "0".
        var iRet = 0
        try {
            iRet = source.toInt()
        } catch (e: NumberFormatException) {
            AppLog.error(e)
        }
        return iRet
    }

    @JvmStatic
    fun parseIntOrDefault(source: String?, defaultValue: Int?): Int? {
        // A null or empty source, or unparseable text, returns defaultValue; ("x", 7) gives 7.
        var iRet = defaultValue
        try {
            if (!source.isNullOrEmpty()) {
                iRet = source.toInt()
            }
        } catch (e: NumberFormatException) {
            AppLog.error(e)
        }
        return iRet
    }

    init {
        statusCodes["LIVE_PREVIEWING"] = "0"
        statusCodes["LIVING"] = "1" //直播中
        statusCodes["REPLAY"] = "2" //已结束,回看
        statusCodes["COMING_SOON"] = "3" //即将开始
        statusCodes["LIVE_END"] = "4" //已结束
        statusCodes["NOTHING"] = "5"
    }
}
