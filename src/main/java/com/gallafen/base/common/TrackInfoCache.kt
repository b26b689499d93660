/*
 * Caches app-store attribution for the whole process. It loads under a class-level lock, trying
 * the Huawei fetcher first and the Honor fetcher only when Huawei gives null.
 */
package com.gallafen.base.common

import android.os.SystemClock
import logging.AppLog

class TrackInfoCache {
    companion object {
        @Volatile
        private var cachedTrackInfo: AppStoreTrackInfo? = null

        fun getCachedTrackInfo(): AppStoreTrackInfo? {
            return cachedTrackInfo
        }

        /**
         * The first call blocks while the store providers are queried; later calls return the
         * cached value.
         */
        fun getOrLoadTrackInfo(): AppStoreTrackInfo? {
            loadTrackInfoSync()
            return getCachedTrackInfo()
        }

        fun loadTrackInfoSync() {
            // A null cache means either not loaded yet or neither store had data, so a null result
            // is fetched again on every later call.
            if (getCachedTrackInfo() == null) {
                synchronized(TrackInfoCache::class.java) {
                    if (getCachedTrackInfo() == null) {
                        val startTime = SystemClock.uptimeMillis()
                        val huaweiStoreTrackFetcher = HuaweiStoreTrackFetcher()
                        cachedTrackInfo = huaweiStoreTrackFetcher.fetchTrackInfo()
                        if (getCachedTrackInfo() == null) {
                            val honorStoreTrackFetcher = HonorStoreTrackFetcher()
                            cachedTrackInfo = honorStoreTrackFetcher.fetchTrackInfo()
                        }
                        // Logs the time in milliseconds spent in both fetchers, along with the
                        // result.
                        AppLog.info("AppStoreTrack loadTrackInfoSync time=${SystemClock.uptimeMillis() - startTime}, ${getCachedTrackInfo()}")
                    }
                }
            }
        }
    }
}
