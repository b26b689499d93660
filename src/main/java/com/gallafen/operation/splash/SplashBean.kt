/*
 * Holds one splash ad's data: its link, image, display window, play duration, daily limit, title
 * and a local show counter. Its parcel form carries only a single int.
 */
package com.gallafen.operation.splash

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class SplashBean() : Parcelable {
    //唯一id
    var id: Long = 0

    //跳转链接
    var targetUrl: String? = null

    //图片
    var imgUrl: String? = null

    //开屏广告开始时间
    var displayStartTime: Long = 0
    var displayEndTime: Long = 0

    //开屏广告播放时间
    var exposureDurationSeconds = 0

    //广告播放频次
    var dailyLimitFrequency = 0

    //开屏广告 标题
    var title: String? = null

    //本地广告播放次数统计
    var localShowTimes: Long = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SplashBean> = object : Parcelable.Creator<SplashBean> {
            // Reads the one int that writeToParcel wrote and returns a new bean, so every field
            // keeps its default value of 0 or null.
            override fun createFromParcel(parcel: Parcel): SplashBean {
                parcel.readInt()
                return SplashBean()
            }

            override fun newArray(size: Int): Array<SplashBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun toString(): String {
        return "SplashBean(id=$id, targetUrl=$targetUrl, imgUrl=$imgUrl, displayStartTime=$displayStartTime, displayEndTime=$displayEndTime, exposureDurationSeconds=$exposureDurationSeconds, dailyLimitFrequency=$dailyLimitFrequency, localShowTimes=$localShowTimes)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only the int 1 and none of the fields; createFromParcel reads exactly this one int
     * back.
     */
    override fun writeToParcel(dest: Parcel, flags:Int) {
        dest.writeInt(1)
    }

}
