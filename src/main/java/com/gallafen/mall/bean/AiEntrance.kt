/*
 * Holds three nullable strings and parcels them by hand, with CREATOR exposing AiEntranceCreator
 * so the Android runtime can rebuild instances.
 */
package com.gallafen.mall.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AiEntrance(
  var aiGuideUrl: String? = null,
  var aiGuideTitle: String? = null,
  var aiGuideLongTitle: String? = null
) : Parcelable {
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<AiEntrance> = AiEntranceCreator()
  }

  /**
   * Fields are written by position with no names, so createFromParcel must read them in this same
   * url, title, long title order.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(aiGuideUrl)
    parcel.writeString(aiGuideTitle)
    parcel.writeString(aiGuideLongTitle)
  }

  override fun describeContents(): Int {
    return 0
  }

  class AiEntranceCreator : Parcelable.Creator<AiEntrance> {
    override fun createFromParcel(parcel: Parcel): AiEntrance {
      return AiEntrance(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
      )
    }

    override fun newArray(size: Int): Array<AiEntrance?> {
      return arrayOfNulls(size)
    }
  }
}
