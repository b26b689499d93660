package com.gallafen.base.common

/**
 * One app store's install-track info, read from that store's provider; null where the store has
 * none for this app. TrackInfoCache tries each in turn.
 */
interface TrackInfoFetcher : TrackInfoProvider {
    fun fetchTrackInfo(): AppStoreTrackInfo?

    override fun provideInfo(): AppStoreTrackInfo? = fetchTrackInfo()
}
