/*
 * Holds a push message's title, text, extension block, source and prefix, and flattens it into an
 * Android Parcel. writeToParcel writes title, text, an int flag with exts, then source and prefix,
 * and PushMsgCreator reads them back in that exact order. The getters reach through exts and
 * prodata, returning null if either link is null.
 */
package com.gallafen.push.api.model

import android.os.Parcel
import android.os.Parcelable

/**
 * push msg
 * @param title: 消息标题
 * @param text: 消息文案
 * @param exts: 扩展字段
 */
class PushMsg(
    var title: String?,
    var text: String?,
    var exts: PushMsgExts?,
    var source: String?,
    var prefix: String? = null
) : Parcelable {
    constructor() : this(null, null, null, null)

    override fun describeContents(): Int = 0

    fun getBizType(): String? {
        return exts?.prodata?.bizType
    }

    fun getMsgType(): Int? {
        return exts?.prodata?.msgType
    }

    /**
     * True only when exts, prodata and its data are all non-null.
     */
    fun hasData(): Boolean {
        val data = exts?.prodata?.data
        return data != null
    }

    override fun toString(): String {
        return "PushMsg(title=$title, text=$text, exts=$exts, source=$source, prefix=$prefix)"
    }

    class PushMsgCreator : Parcelable.Creator<PushMsg> {
        override fun createFromParcel(parcel: Parcel) = PushMsg(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else PushMsgExts.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<PushMsg?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(text)
        // Reordering these writes without changing createFromParcel would misalign every later
        // field.
        if (exts == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            exts!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(source)
        parcel.writeString(prefix)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushMsg> = PushMsgCreator()
    }
}
