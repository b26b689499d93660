/*
 * Lazily loads app-store tracking info once per process and keeps it for later reads.
 * loadTrackInfoSync asks the Huawei fetcher first and tries the Honor fetcher only when that
 * returns null. getTrackInfo triggers a load before reading, while getCachedInfo never loads.
 */
package com.gallafen.base.common

import android.os.SystemClock
import logging.Logger2

object AppStoreTrackHolder {

        /**
         * Null before loading, and also after a load where both fetchers returned null, so the
         * next load runs both fetchers again.
         */
        private var info: AppStoreTrackInfo? = null

        fun getCachedInfo(): AppStoreTrackInfo? {
            return info
        }

        fun getTrackInfo(): AppStoreTrackInfo? {
            loadTrackInfoSync()
            return getCachedInfo()
        }

        fun loadTrackInfoSync() {
            if (info == null) {
                synchronized(AppStoreTrackHolder::class.java) {
                    if (info == null) {
                        val startTime = SystemClock.uptimeMillis()
                        var fetcher: TrackInfoProvider = HuaweiStoreTrackFetcher()
                        info = fetcher.provideInfo()

                        if (info == null) {
                            fetcher = HonorStoreTrackFetcher()
                            info = fetcher.provideInfo()
                        }

                        Logger2.info("AppStoreTrack loadTrackInfoSync time=" + (SystemClock.uptimeMillis() - startTime) + ", " + info)
                    }
                }
            }
        }
}
