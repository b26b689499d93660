/*
 * Makes the valuation popup's data a Parcelable so it can be passed between components. All ten
 * string fields travel as one string array, so the read side and the write side must list them in
 * the same order. The CREATOR companion rebuilds an instance from that array.
 */
package com.gallafen.mall.index.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 账号估值：估值弹窗的内容；tabName 是请求它的底部 tab，由客户端填写。
 */
@Keep
class SoldValuationResult() : Parcelable {
    var gameId: String? = null
    var gameName: String? = null
    var gameImg: String? = null
    var title: String? = null
    var desc: String? = null
    var accountValuateId: String? = null
    var accountValuateTitle: String? = null
    var accountValuatePrice: String? = null
    var publishUrl: String? = null
    /**
     * Renames the Kotlin getter on the JVM so it does not clash with the explicit getTabName
     * below, which then serves Java callers under the usual name.
     */
    @get:JvmName("tabNameValue")
    var tabName: String? = null

    fun getTabName(): String? = tabName

    private constructor(parcel: Parcel) : this() {
        // readStringArray needs an array of the written length, and index i here must match
        // position i in writeToParcel; a new field means changing both the size 10 and the write
        // list.
        val values = arrayOfNulls<String>(10)
        parcel.readStringArray(values)
        gameId = values[0]; gameName = values[1]; gameImg = values[2]; title = values[3]; desc = values[4]
        accountValuateId = values[5]; accountValuateTitle = values[6]; accountValuatePrice = values[7]
        publishUrl = values[8]; tabName = values[9]
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringArray(arrayOf(gameId, gameName, gameImg, title, desc, accountValuateId,
            accountValuateTitle, accountValuatePrice, publishUrl, tabName))
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "SoldValuationResult(gameId=$gameId, gameName=$gameName, accountValuateId=$accountValuateId, tabName=$tabName)"
    }

    companion object CREATOR : Parcelable.Creator<SoldValuationResult> {
        override fun createFromParcel(parcel: Parcel) = SoldValuationResult(parcel)
        override fun newArray(size: Int) = arrayOfNulls<SoldValuationResult>(size)
    }
}
