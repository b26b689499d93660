/*
 * Source of app-store tracking info. Returning null makes AppStoreTrackHolder try its next
 * provider.
 */
package com.gallafen.base.common

interface TrackInfoProvider {
    fun provideInfo(): AppStoreTrackInfo?
}
