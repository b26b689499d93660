/*
 * Holds a game's select id, name, game id and icon URL and implements Parcelable; writing puts one
 * int marker into the parcel, and the Creator consumes it and returns a new default instance.
 */
package com.gallafen.mall.goodslist3.bean.browsingmode

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
open class GameSelectInfo : Parcelable{
    var selectId: String? = null
    var gameName: String? = null
    var newGameId: String? = null
    var gameIconUrl: String? = null

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only a marker is written; the fields are not parcelled
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<GameSelectInfo> {
        override fun createFromParcel(parcel: Parcel): GameSelectInfo {
            // Reading the marker moves the parcel position past this object's data.
            parcel.readInt()
            return GameSelectInfo()
        }

        override fun newArray(size: Int): Array<GameSelectInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameSelectInfo> = Creator()
    }
}
