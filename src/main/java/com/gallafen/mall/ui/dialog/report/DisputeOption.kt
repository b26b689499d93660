/*
 * Carries a dispute option's type, selection flag and text across Android Parcels: writeToParcel
 * flattens the fields and ParcelCreator, exposed as CREATOR, rebuilds an equal DisputeOption.
 */
package com.gallafen.mall.ui.dialog.report

import android.os.Parcel
import android.os.Parcelable

data class DisputeOption(
        var type:Int? = null,
        var isSelect :Boolean = false,
        var content: String? = null
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    // writeToParcel这个方法：功能就是把我们想要传递的数据写入parcel当中，在读的时候需要跟写入的顺序一致
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading 0/1 marker records whether type is null, because a bare Int cannot carry null;
        // e.g. type 5 writes 1 then 5, while null writes only 0.
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(type!!)
        }
        out.writeInt(if(isSelect) { 1} else {0})
        out.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DisputeOption> =  ParcelCreator()
    }
    class ParcelCreator : Parcelable.Creator<DisputeOption> {
        override fun createFromParcel(parcel: Parcel): DisputeOption {
            // The marker is read first, and only a non-zero marker consumes the next int as type.
            var type:Int? = if(parcel.readInt() == 0) { null } else { parcel.readInt() }
            var  b = parcel.readInt() != 0
            var sting = parcel.readString()
            return DisputeOption(type,b,sting)
        }

        override fun newArray(size: Int): Array<DisputeOption?> {
            return  arrayOfNulls(size)
        }

    }
}
