/*
 * Keeps a bounded list of log strings in local preferences as one JSON array under a single key.
 * saveLogs merges incoming logs ahead of the stored ones and trims the result. takeUploadLogs
 * removes a batch from the front and writes the remainder back. Both methods hold the same lock,
 * so their read-modify-write steps never interleave within the process.
 */
package com.r2.diablo.passport_stat.local

import AppLog.Logger3
import com.alibaba.fastjson.JSON
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage

object AccountLogCache {

    /**
     * Shared monitor for both methods, so that a read, merge and write on LOG_KEY completes before
     * the other method reads it.
     */
    private val LOCK = Any()
    private const val LOG_KEY = "account_key_local_log"

    /**
     * 缓存日志
     */
    @JvmStatic
    fun saveLogs(maxCacheSize: Int, logs: Collection<String>?) {
        synchronized(LOCK) {
            if (logs == null) {
                return
            }

            val storage = DiablobaseLocalStorage.getInstance().preferences

            // A missing, empty or unparseable stored value becomes an empty list, so the next
            // write drops corrupt data.
            val localLogs: List<String> = try {
                val temp = storage.getString(LOG_KEY, "")
                if (!temp.isNullOrEmpty()) {
                    JSON.parseArray(temp, String::class.java)
                } else {
                    null
                }
            } catch (ignore: Exception) {
                null
            } ?: emptyList()

            // The ordered set drops duplicates and puts incoming logs first, so those logs survive
            // trimming. For example, logs [a,b], stored [b,c] and maxCacheSize 2 give the set
            // [a,b,c], and [a,b] is saved.
            val temp = LinkedHashSet<String>()
            Logger3.log("LiveLogReport: local logs not null, total local logs: ${localLogs.size}, save logs: ${logs.size}")
            temp += logs
            temp += localLogs

            val totalLogs = temp.toList().let {
                if (temp.size > maxCacheSize) {
                    it.subList(0, maxCacheSize)
                } else {
                    it
                }
            }
            try {
                storage.putString(LOG_KEY, JSON.toJSONString(totalLogs))
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * 获取上报日志
     */
    @JvmStatic
    fun takeUploadLogs(maxCacheSize: Int, maxUploadSize: Int): List<String> {
        synchronized(LOCK) {
            val storage = DiablobaseLocalStorage.getInstance().preferences
            val localLogs = (try {
                val temp = storage.getString(LOG_KEY, "")
                if (!temp.isNullOrEmpty()) {
                    JSON.parseArray(temp, String::class.java)
                } else null
            } catch (ignore: Exception) {
                null
            } ?: emptyList()).let {
                // Stored entries past maxCacheSize are discarded here, because the remainder is
                // rewritten or the key is removed below.
                if (it.size > maxCacheSize) {
                    it.subList(0, maxCacheSize)
                } else {
                    it
                }
            }

            // For example, 5 stored logs and maxUploadSize 2 return the first 2 and write back the
            // other 3. Otherwise every entry is returned and the key is cleared.
            return if (localLogs.size > maxUploadSize) {
                val uploadLogs = localLogs.subList(0, maxUploadSize)
                val left = localLogs.subList(maxUploadSize, localLogs.size)
                try {
                    storage.putString(LOG_KEY, JSON.toJSONString(left))
                } catch (ignore: Exception) {
                }
                uploadLogs
            } else {
                storage.remove(LOG_KEY).commit()
                localLogs
            }
        }
    }

}
