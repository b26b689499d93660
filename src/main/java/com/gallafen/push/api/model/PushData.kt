/*
 * Holds one push message's fields and carries them across process boundaries as a Parcelable. Each
 * getter and setter reads or writes its backing field directly. When the companion patch hook
 * supports that method's id, the hook receives this plus any argument, and its result is cast to
 * the field's type. writeToParcel and PushDataCreator.createFromParcel must agree on one field
 * order and on the presence-flag encoding of nullable numbers. getData and navigationUri turn the
 * raw extension and URL strings into a typed bean or a Uri, and return null on failure.
 */
package com.gallafen.push.api.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.library.base.util.JsonUtils
import logging.AppLog

class PushData
    /**
     * needNotification defaults to true, userId to "" and sendTime to 0L. imgUrl is the only
     * string field that cannot hold null, which matters when it is read back from a parcel.
     */
    constructor(
        private var msgId: String?,
        private var msgType: Int?,
        private var showStyle: Int?,
        private var navigationUrl: String?,
        private var needNotification: Boolean = true,
        private var pushId: String?,
        private var extension: String?,
        private var imgUrl: String,
        private var userId: String? = "",
        private var sendTime: Long? = 0L,
    ) : Parcelable {
        // Supplies eight arguments, so userId and sendTime take their defaults: a blank instance
        // has userId "" and sendTime 0L, not null.
        constructor() : this("", 0, 0, "", true, "", "", "")

        fun getMsgId(): String? {
            val surgeon = Companion.`$surgeonFlag`
            // A null hook result passes through as null; any other value must be a String, or the
            // cast throws.
            return if (InstrumentAPI.support(surgeon, "-2133528138")) {
                surgeon!!.`surgeon$dispatch`("-2133528138", arrayOf<Any?>(this))
                    ?.let { it as String } ?: null
            } else {
                this.msgId
            }
        }

        fun setMsgId(
            msgId: String?,
        ) {
            val surgeon = Companion.`$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "776504704")) {
                surgeon!!.`surgeon$dispatch`("776504704", arrayOf<Any?>(this, msgId))
            } else {
                this.msgId = msgId
            }
        }

        fun getMsgType(): Int? {
            val surgeon = Companion.`$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "509505554")) {
                // The cast is to Int?, so the hook may return null here without failing.
                surgeon!!
                    .`surgeon$dispatch`("509505554", arrayOf<Any?>(this)) as Int?
            } else {
                this.msgType
            }
        }

        fun setMsgType(
            msgType: Int?,
        ) {
            val surgeon = Companion.`$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-971250336")) {
                surgeon!!.`surgeon$dispatch`(
                    "-971250336",
                    arrayOf<Any?>(this, msgType),
                )
            } else {
                this.msgType = msgType
            }
        }

        fun getShowStyle(): Int? {
            val surgeon = Companion.`$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "2021073689")) {
                surgeon!!
                    .`surgeon$dispatch`("2021073689", arrayOf<Any?>(this)) as Int?
            } else {
                this.showStyle
            }
        }

        fun setShowStyle(
            showStyle: Int?,
        ) {
            val surgeon = Companion.`$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "710133305")) {
                surgeon!!.`surgeon$dispatch`(
                    "710133305",
                    arrayOf<Any?>(this, showStyle),
                )
            } else {
                this.showStyle = showStyle
            }
        }

        fun getNavigationUrl(): String? {
            val surgeon = Companion.`$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-2026912907")) {
                surgeon!!.`surgeon$dispatch`("-2026912907", arrayOf<Any?>(this))
                    ?.let { it as String } ?: null
            } else {
                this.navigationUrl
            }
        }

        fun setNavigationUrl(
            navigationUrl: String?,
        ) {
            val surgeon = Companion.`$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-278454367")) {
                surgeon!!.`surgeon$dispatch`("-278454367", arrayOf<Any?>(this, navigationUrl))
            } else {
                this.navigationUrl = navigationUrl
            }
        }

        fun getNeedNotification(): Boolean {
            val surgeon = Companion.`$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "1364899815")) {
                // The cast is to a non-null Boolean, so a null or non-Boolean hook result throws
                // instead of returning a default.
                surgeon!!
                    .`surgeon$dispatch`("1364899815", arrayOf<Any?>(this)) as Boolean
            } else {
                this.needNotification
            }
        }

        fun setNeedNotification(
            needNotification: Boolean,
        ) {
            val surgeon = Companion.`$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1414538845")) {
                // The flag travels to the hook boxed inside the Object argument array, alongside
                // this.
                surgeon!!.`surgeon$dispatch`(
                    "1414538845",
                    arrayOf<Any?>(this, java.lang.Boolean.valueOf(needNotification)),
                )
            } else {
                this.needNotification = needNotification
            }
        }

        fun getPushId(): String? {
            val surgeon = Companion.`$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-1658111087")) {
                surgeon!!.`surgeon$dispatch`("-1658111087", arrayOf<Any?>(this))
                    ?.let { it as String } ?: null
            } else {
                this.pushId
            }
        }

        fun setPushId(
            pushId: String?,
        ) {
            val surgeon = Companion.`$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1256928147")) {
                surgeon!!.`surgeon$dispatch`("-1256928147", arrayOf<Any?>(this, pushId))
            } else {
                this.pushId = pushId
            }
        }

        fun getExtension(): String? {
            val surgeon = Companion.`$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-623285639")) {
                surgeon!!
                    .`surgeon$dispatch`("-623285639", arrayOf<Any?>(this)) as String?
            } else {
                this.extension
            }
        }

        fun setExtension(
            extension: String?,
        ) {
            val surgeon = Companion.`$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "187776797")) {
                surgeon!!.`surgeon$dispatch`("187776797", arrayOf<Any?>(this, extension))
            } else {
                this.extension = extension
            }
        }

        fun getImgUrl(): String {
            val surgeon = Companion.`$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "220793576")) {
                // The cast is to a non-null String, matching the field's type, so a null hook
                // result throws.
                surgeon!!
                    .`surgeon$dispatch`("220793576", arrayOf<Any?>(this)) as String
            } else {
                this.imgUrl
            }
        }

        fun setImgUrl(imgUrl: String) {
            val surgeon = Companion.`$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1154541558")) {
                surgeon!!.`surgeon$dispatch`("1154541558", arrayOf<Any?>(this, imgUrl))
            } else {
                this.imgUrl = imgUrl
            }
        }

        fun getUserId(): String? {
            val surgeon = Companion.`$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-1142723198")) {
                surgeon!!.`surgeon$dispatch`("-1142723198", arrayOf<Any?>(this))
                    ?.let { it as String } ?: null
            } else {
                this.userId
            }
        }

        fun setUserId(
            userId: String?,
        ) {
            val surgeon = Companion.`$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1835194524")) {
                surgeon!!.`surgeon$dispatch`("1835194524", arrayOf<Any?>(this, userId))
            } else {
                this.userId = userId
            }
        }

        fun getSendTime(): Long? {
            val surgeon = Companion.`$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-1296551770")) {
                surgeon!!
                    .`surgeon$dispatch`("-1296551770", arrayOf<Any?>(this)) as Long?
            } else {
                this.sendTime
            }
        }

        fun setSendTime(
            sendTime: Long?,
        ) {
            val surgeon = Companion.`$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1641218494")) {
                surgeon!!.`surgeon$dispatch`("-1641218494", arrayOf<Any?>(this, sendTime))
            } else {
                this.sendTime = sendTime
            }
        }

        // Parses the extension string as JSON into an instance of clazz. For example,
        // getData(Foo::class.java) on an extension holding a Foo object yields a Foo, while a
        // missing extension yields null.
        fun <T : Any?> getData(clazz: Class<T>): T? {
            val surgeon = Companion.`$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "1651889615")) {
                surgeon!!.`surgeon$dispatch`("1651889615", arrayOf<Any?>(this, clazz)) as T?
            } else {
                // A null extension returns null at once, without calling the parser.
                if (extension == null) {
                    null as T?
                } else {
                    try {
                        // Any exception from parsing, such as malformed JSON or a type mismatch,
                        // is swallowed and reported as a null result.
                        JsonUtils.parseBean(extension!!, clazz)
                    } catch (e: Exception) {
                        null as T?
                    }
                }
            }
        }

        // Converts navigationUrl into a Uri for routing, returning null when parsing fails.
        fun navigationUri(): Uri? {
            val surgeon = Companion.`$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "1604550297")) {
                surgeon!!.`surgeon$dispatch`("1604550297", arrayOf<Any?>(this))
                    ?.let { it as Uri } ?: null
            } else {
                try {
                    Uri.parse(navigationUrl)
                } catch (e: Exception) {
                    // The exception text is logged before returning null, so callers only see the
                    // absence of a Uri.
                    AppLog.log("PushData, navigationUrl error:$e")
                    null
                }
            }
        }

        // Zero declares that the parcel carries no special objects such as file descriptors.
        override fun describeContents(): Int {
            val surgeon = Companion.`$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-1562127234")) {
                surgeon!!
                    .`surgeon$dispatch`("-1562127234", arrayOf<Any?>(this)) as Int
            } else {
                0
            }
        }

        override fun writeToParcel(
            dest: Parcel,
            flags: Int,
        ) {
            val surgeon = Companion.`$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1273480179")) {
                surgeon!!.`surgeon$dispatch`("-1273480179", arrayOf<Any?>(this, dest, flags))
            } else {
                // Field order here is the wire format: msgId, msgType, showStyle, navigationUrl,
                // needNotification, pushId, extension, imgUrl, userId, sendTime. createFromParcel
                // must read in exactly this order.
                dest.writeString(msgId)
                // Nullable Ints use a presence flag: msgType = 2 writes 1 then 2, while null
                // writes a single 0 and no value.
                if (msgType == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeInt(msgType!!)
                }

                if (showStyle == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeInt(showStyle!!)
                }

                dest.writeString(navigationUrl)
                // The Boolean is stored as an int, 1 or 0; the reader treats any non-zero value as
                // true.
                dest.writeInt(if (needNotification) 1 else 0)
                dest.writeString(pushId)
                dest.writeString(extension)
                dest.writeString(imgUrl)
                dest.writeString(userId)
                // Same presence-flag scheme, except the value that follows a 1 is written as a
                // long.
                if (sendTime == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeLong(sendTime!!)
                }
            }
        }

        // Lists every field; only imgUrl is quoted. A supporting hook can replace the whole
        // string.
        override fun toString(): String {
            val surgeon = Companion.`$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "242580060")) {
                surgeon!!
                    .`surgeon$dispatch`("242580060", arrayOf<Any?>(this)) as String
            } else {
                "PushData(msgId=$msgId, msgType=$msgType, showStyle=$showStyle, navigationUrl=$navigationUrl, needNotification=$needNotification, pushId=$pushId, extension=$extension, imgUrl='$imgUrl', userId=$userId, sendTime=$sendTime)"
            }
        }

        companion object {
            // Patch hook consulted before each method body runs.
            @Transient
            private var `$surgeonFlag`: ISurgeon? = null

            @JvmField
            val CREATOR: android.os.Parcelable.Creator<PushData> = PushData.PushDataCreator()
        }

        // Rebuilds PushData from a parcel written by writeToParcel; it has its own hook, separate
        // from PushData's.
        class PushDataCreator : android.os.Parcelable.Creator<PushData> {
            companion object {
                // Patch hook consulted before each method body runs.
                @Transient
                private var `$surgeonFlag`: ISurgeon? = null
            }

            override fun createFromParcel(source: Parcel): PushData {
                val surgeon = Companion.`$surgeonFlag`
                return if (InstrumentAPI.support(surgeon, "848544112")) {
                    surgeon!!
                        .`surgeon$dispatch`("848544112", arrayOf<Any?>(this, source)) as PushData
                } else {
                    // Reads must follow the write order exactly; one mismatched read shifts every
                    // later field onto the wrong value.
                    val msgId =
                        source.readString()
                    // A 0 flag means null and consumes nothing more; otherwise the next int is the
                    // value. For example, the sequence 1, 2 yields msgType 2.
                    val msgType: Int? =
                        if (source.readInt() == 0) {
                            null
                        } else {
                            source.readInt()
                        }
                    val showStyle: Int? =
                        if (source.readInt() == 0) {
                            null
                        } else {
                            source.readInt()
                        }
                    val navigationUrl =
                        source.readString()
                    // Any non-zero int becomes true, mirroring the 1/0 written for the flag.
                    val needNotification = source.readInt() != 0
                    // Named arguments are evaluated in the order written, so the remaining reads
                    // run pushId, extension, imgUrl, userId, sendTime, which matches the write
                    // order. Reordering these lines changes which parcel value each field
                    // receives. The imgUrl cast needs a non-null string in the parcel; a null
                    // there throws.
                    PushData(
                        msgId = msgId,
                        msgType = msgType,
                        showStyle = showStyle,
                        navigationUrl = navigationUrl,
                        needNotification = needNotification,
                        pushId = source.readString(),
                        extension = source.readString(),
                        imgUrl = source.readString() as String,
                        userId = source.readString(),
                        sendTime = if (source.readInt() == 0) null else source.readLong(),
                    )
                }
            }

            /**
             * Returns an array of the requested size with every slot null, for the parcel
             * machinery to fill.
             */
            override fun newArray(size: Int): Array<PushData?> {
                val surgeon = Companion.`$surgeonFlag`
                return if (InstrumentAPI.support(surgeon, "-595573191")) {
                    surgeon!!
                        .`surgeon$dispatch`("-595573191", arrayOf<Any?>(this, size)) as Array<PushData?>
                } else {
                    arrayOfNulls<PushData>(size)
                }
            }
        }
    }
