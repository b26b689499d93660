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

    // Only a marker value is parcelled; the properties are not written.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        // 1: jump
        const val POPUP_TYPE_JUMP = 1

        @JvmField val CREATOR: Parcelable.Creator<HomePopupConfig> = object : Parcelable.Creator<HomePopupConfig> {
            override fun createFromParcel(parcel: Parcel): HomePopupConfig {
                // Consumes the marker int so the parcel read position matches what writeToParcel
                // wrote. The returned instance is freshly constructed, so every property comes
                // back at its default (null or 0), not the sender's values.
                parcel.readInt()
                return HomePopupConfig()
            }

            override fun newArray(size: Int): Array<HomePopupConfig?> {
                // Slots start null; the caller fills them.
                return arrayOfNulls(size)
            }

        }

    }
}
