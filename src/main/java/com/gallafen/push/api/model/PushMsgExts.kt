/*
 * Wraps an optional PushProData and writes it to a Parcel as a 0/1 int, followed, only after 1, by
 * PushProData's own fields; PushMsg nests this layout inside its own.
 */
package com.gallafen.push.api.model

import android.os.Parcel
import android.os.Parcelable

class PushMsgExts(
    var prodata: PushProData?
) : Parcelable {
    constructor() : this(null)

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "PushMsgExts(prodata=$prodata)"
    }

    class PushMsgExtsCreator : Parcelable.Creator<PushMsgExts> {
        override fun createFromParcel(parcel: Parcel) = PushMsgExts(
            if (parcel.readInt() == 0) null
            else PushProData.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<PushMsgExts?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Must mirror createFromParcel: a lone 0 stands for null prodata, so nothing more is read.
        if (prodata == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            prodata!!.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushMsgExts> = PushMsgExtsCreator()
    }
}
