/*
 * Holds a game's id, name and icon URL as nullable strings and moves them through Android Parcels.
 * writeToParcel writes the three fields in a fixed order, and the Parcel constructor reads them
 * back in that same order, so the two must change together. The nested creator builds single
 * instances and arrays. Each creator method first checks InstrumentAPI.support for surgeonFlag and
 * dispatches there when it accepts.
 */
package com.gallafen.mall.onboard.api

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
data class SimpleGameItem(
    var gameId: String? = null,
    var gameName: String? = null,
    var iconUrl: String? = null
) : Parcelable {

    /**
     * Reads the fields in write order; a null written by writeString comes back as null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(gameId)
        writeString(gameName)
        writeString(iconUrl)
    }

    companion object {
        @JvmField
        val CREATOR: SimpleGameItemCreator = SimpleGameItemCreator()
    }

    class SimpleGameItemCreator : Parcelable.Creator<SimpleGameItem> {
        override fun createFromParcel(source: Parcel): SimpleGameItem {
            return if (InstrumentAPI.support(
                    surgeonFlag,
                    "113457680"
                )
            ) surgeonFlag!!.`surgeon$dispatch`(
                "113457680",
                arrayOf<Any>(this, source)
            ) as SimpleGameItem else SimpleGameItem(source)
        }

        override fun newArray(size: Int): Array<SimpleGameItem?> {
            return if (InstrumentAPI.support(
                    surgeonFlag,
                    "2135024707"
                )
            ) surgeonFlag!!.`surgeon$dispatch`(
                "2135024707",
                arrayOf<Any>(this, size)
            ) as Array<SimpleGameItem?> else arrayOfNulls(
                size
            )
        }

        companion object {
            @Transient
            private val surgeonFlag: ISurgeon? = null
        }
    }
}
