/*
 * Packs a business type and an optional PushData into an Android Parcel and rebuilds it from one,
 * so writeToParcel and the creator must handle the fields in the same order.
 */
package com.gallafen.push.api.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class PushProData(
    var bizType: String? = null,
    var data: PushData? = null
) : Parcelable {

    val msgType: Int?
        get() = data?.getMsgType()


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out : Parcel, flags: Int) {
        out.writeString(bizType)
        // A 0 or 1 flag comes before the payload so the reader knows whether PushData bytes
        // follow.
        if (data == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            data?.writeToParcel(out, flags)
        }
    }

    class PushProDataCreator : Parcelable.Creator<PushProData> {

        override fun createFromParcel(parcel : Parcel): PushProData {
            // Reads bizType first, then the flag; a flag of 0 gives null data and reads nothing
            // further.
            return PushProData(bizType = parcel.readString(), data = if (parcel.readInt() == 0) null else PushData.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<PushProData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushProData> = PushProDataCreator()
    }

    override fun toString(): String {
        return "PushProData(bizType=$bizType, data=$data)"
    }


}
