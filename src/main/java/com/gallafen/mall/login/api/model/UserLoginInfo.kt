/*
 * Holds a user's login profile and account details, and passes them between Android components as
 * a Parcelable. An instance can be built from a QueryUserInfo, from just uid, nickname and avatar,
 * or as an empty placeholder. writeToParcel and ParcelCreator must handle the fields in the same
 * order.
 */
package com.gallafen.mall.login.api.model

import android.os.Parcel
import android.os.Parcelable
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo

data class UserLoginInfo(
    val uid: String?,
    val nickName: String?,
    val avatar: String?,
    val firstRegister: Boolean = false,
    var mobile: String? = null,
    var areaCode: String? = null,
    var registerTime: Long = 0L, //注册日期
    var localId: String? = null,
    var passportId: String? = null,
    var hasUpgradeToPassport: String? = null,
    var loginType: String? = null,
) :
    Parcelable {
    /**
     * Leaves every account field at null or 0L, including loginType.
     */
    constructor(
        uid: String?,
        nickName: String?,
        avatar: String?,
        firstRegister: Boolean = false
    ) : this(uid, nickName, avatar, firstRegister, null, null, 0L, null, null)

    /**
     * Copies every field from QueryUserInfo, and keeps loginType as its name string.
     */
    constructor(loginInfo: QueryUserInfo) : this(
        loginInfo.uid,
        loginInfo.nickName,
        loginInfo.avatar,
        loginInfo.isRegister,
        loginInfo.mobile,
        loginInfo.areaCode,
        loginInfo.registerTime,
        loginInfo.localId,
        loginInfo.passportId,
        loginInfo.hasUpgradeToPassport,
        loginInfo.loginType.name
    )

    companion object {
        // The three identity strings are empty rather than null, and the other fields take their
        // defaults.
        fun createEmpty(): UserLoginInfo {
            return UserLoginInfo(
                "",
                "",
                "",
            )
        }

        // @JvmField exposes CREATOR as a static field, which is where Android looks for it when it
        // unparcels.
        @JvmField
        val CREATOR: Parcelable.Creator<UserLoginInfo> = UserLoginInfo.ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(uid)
        out.writeString(nickName)
        out.writeString(avatar)
        // Parcel has no boolean writer, so true becomes 1 and false becomes 0, which is read back
        // with != 0.
        out.writeInt(if (firstRegister) 1 else 0)
        out.writeString(mobile)
        out.writeString(areaCode)
        out.writeLong(registerTime)
        out.writeString(localId)
        out.writeString(passportId)
        out.writeString(hasUpgradeToPassport)
        out.writeString(loginType)
    }

    class ParcelCreator : Parcelable.Creator<UserLoginInfo> {
        override fun createFromParcel(parcel: Parcel): UserLoginInfo {
            // The reads must follow writeToParcel's order exactly, or the values end up in the
            // wrong fields.
            return UserLoginInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserLoginInfo?> {
            return arrayOfNulls(size)
        }
    }
}
