package com.gallafen.operation.api

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Home popup configuration.
 */
@Keep
class HomePopupConfig() : Parcelable {
    // Display condition string.
    var displayCondition: String? = null
    // Popup image URL.
    var picUrl: String? = null
    // Popup image target link.
    var picTargetLink: String? = null
    // Popup display frequency.
    var displayFrequency: Int = 0
    // DaVinci id.
    var davinciId: String? = null
    // DaVinci name.
    var davinciName: String? = null
    // Config id.
    var configId: String? = null
    // Popup config id.
    var id: Long? = null
    // popup type
    // 1: jump
    var popupType: Int? = null
    // popup title.
    var title: String? = null
    // Deliver code.
    var deliverCode: String? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Labels id as popupConfigId in the output, not id.
     */
    override fun toString(): String {
        return "HomePopupConfig(displayCondition=$displayCondition, picUrl=$picUrl, picTargetLink=$picTargetLink, displayFrequency=$displayFrequency, davinciId=$davinciId, davinciName=$davinciName, configId=$configId, popupConfigId=$id, popupType=$popupType, title=$title, deliverCode=$deliverCode)"
    }

    // A marker value is parcelled, followed by the properties in declaration order.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeString(displayCondition)
        parcel.writeString(picUrl)
        parcel.writeString(picTargetLink)
        parcel.writeInt(displayFrequency)
        parcel.writeString(davinciId)
        parcel.writeString(davinciName)
        parcel.writeString(configId)
        parcel.writeValue(id)
        parcel.writeValue(popupType)
        parcel.writeString(title)
        parcel.writeString(deliverCode)
    }

    companion object {
        // 1: jump
        const val POPUP_TYPE_JUMP = 1

        @JvmField val CREATOR: Parcelable.Creator<HomePopupConfig> = object : Parcelable.Creator<HomePopupConfig> {
            override fun createFromParcel(parcel: Parcel): HomePopupConfig {
                // Consumes the marker int, then reads the properties in the order
                // writeToParcel wrote them.
                parcel.readInt()
                return HomePopupConfig().apply {
                    displayCondition = parcel.readString()
                    picUrl = parcel.readString()
                    picTargetLink = parcel.readString()
                    displayFrequency = parcel.readInt()
                    davinciId = parcel.readString()
                    davinciName = parcel.readString()
                    configId = parcel.readString()
                    id = parcel.readValue(Long::class.java.classLoader) as? Long
                    popupType = parcel.readValue(Int::class.java.classLoader) as? Int
                    title = parcel.readString()
                    deliverCode = parcel.readString()
                }
            }

            override fun newArray(size: Int): Array<HomePopupConfig?> {
                // Slots start null; the caller fills them.
                return arrayOfNulls(size)
            }

        }

    }
}
