/*
 * Holds one notification message's fields and flattens them into an Android Parcel so the message
 * can be passed between components. The CREATOR rebuilds an instance by reading the values back in
 * the exact order writeToParcel wrote them. getNavigationUri turns the stored navigation string
 * into a Uri on demand.
 */
package com.gallafen.base.uikit.widget.floating

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import log.L

data class NotifyMessageWrapper(
    val messageId: String? = "",
    val title: String? = "",
    val content: String? = "",
    val iconUrl: String? = "",
    val navigationUrl: String? = "",
    val messageSource: String? = "",
    val pushType: String? = "",
    val bizType: String? = "",
    val msgType: Int? = null,
    val extension: String? = "",
    var notifyId: String? = "",
    var prefix: String? = null,
) : Parcelable {
    /**
     * Any exception from parsing is logged and turned into a null result.
     */
    fun getNavigationUri(): Uri? {
        return try {
            Uri.parse(navigationUrl)
        } catch (ex: Exception) {
            L.error("NotifyMessage: navigationUri error: $ex")
            null
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageId)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(iconUrl)
        parcel.writeString(navigationUrl)
        parcel.writeString(messageSource)
        parcel.writeString(pushType)
        parcel.writeString(bizType)
        // A nullable Int has no direct Parcel form, so a presence flag comes first: null writes
        // just 0, while msgType 5 writes 1 then 5.
        when (msgType) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(msgType)
            }
        }
        parcel.writeString(extension)
        parcel.writeString(notifyId)
        parcel.writeString(prefix)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotifyMessageWrapper> = object : Parcelable.Creator<NotifyMessageWrapper> {
            // Reads must mirror writeToParcel's order field for field, since reordering either
            // side shifts every later value.
            override fun createFromParcel(parcel: Parcel): NotifyMessageWrapper = NotifyMessageWrapper(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                when (parcel.readInt()) {
                    // A flag of 0 means no value follows; any other flag means the next int is
                    // msgType.
                    0 -> null
                    else -> parcel.readInt()
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<NotifyMessageWrapper?> = arrayOfNulls(
                size
            )
        }
    }
}
