/*
 * Holds a token pair, expiry time, device id and server time, and flattens them into an Android
 * Parcel and rebuilds them through CREATOR.
 */
package com.gallafen.mall.im.manager

import android.os.Parcel
import android.os.Parcelable

data class ImConnectInfo(
    val accessToken: String,
    val refreshToken: String,
    val expiredTime: Long,
    val deviceId: String,
    val serverTime: Long
) : Parcelable {
    override fun describeContents(): Int {
        // Returns 0 because only strings and longs are written, with no file descriptors.
        return 0
    }

    /**
     * Fields are written in a fixed order that createFromParcel reads back in the same sequence,
     * so reordering one side alone mixes up the values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(refreshToken)
        parcel.writeLong(expiredTime)
        parcel.writeString(deviceId)
        parcel.writeLong(serverTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImConnectInfo> = object : Parcelable.Creator<ImConnectInfo> {
            override fun createFromParcel(parcel: Parcel): ImConnectInfo {
                // Each !! throws if the parcel yields a null string where a value is required.
                return ImConnectInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<ImConnectInfo?> {
                return arrayOfNulls(size)
            }
        }

        const val IM_CONNECT_INFO = "im_connect_info"
    }
}
