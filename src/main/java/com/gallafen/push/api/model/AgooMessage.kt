/*
 * Holds one push message: eight string identifiers plus an optional PushMsg body, from which the
 * business type, message type, title, text, source and extension data are derived on every read
 * rather than stored. It is Parcelable: the strings are written first, then a presence flag and
 * the body, and AgooMessageCreator reads them back in that exact order. toNotifyMessage flattens
 * the message into a NotifyMessage with empty-string defaults. Each accessor first asks
 * InstrumentAPI whether the patch handler in $surgeonFlag takes its key; if so, the call goes to
 * that handler, otherwise the plain logic runs.
 */
package com.gallafen.push.api.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.notification.api.INotificationMessage
import com.gallafen.notification.api.NotifyMessage

/**
 * The constructor parameters only seed the backing fields of the same-named properties below;
 * every later read and write goes through the accessors with the handler check.
 */
class AgooMessage(
    thirdPushId: String?,
    messageId: String?,
    taskId: String?,
    messageSource: String?,
    fromAppKey: String?,
    pushType: String?,
    command: String?,
    fromPackage: String?,
    messageBody: PushMsg?
): Parcelable, INotificationMessage {

    /**
     * 第三方推送通道的消息Id
     */
    var thirdPushId: String? = thirdPushId
        get() {
            // This pattern repeats in every accessor here: when the handler accepts the key, its
            // return value is cast and returned, and the backing field is never read.
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1805675469")) {
                return surgeon!!.`surgeon$dispatch`("-1805675469", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1853651363")) {
                // When the handler takes a setter, the field keeps its old value unless the
                // handler stores the new one itself.
                surgeon!!.`surgeon$dispatch`("1853651363", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /**
     * AGOO的消息id
     */
    var messageId: String? = messageId
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1002391961")) {
                return surgeon!!.`surgeon$dispatch`("1002391961", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-955825155")) {
                surgeon!!.`surgeon$dispatch`("-955825155", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /**
     * 推送任务id
     */
    var taskId: String? = taskId
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "256621951")) {
                return surgeon!!.`surgeon$dispatch`("256621951", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-2029746113")) {
                surgeon!!.`surgeon$dispatch`("-2029746113", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /**
     * 消息来源标识
     */
    var messageSource: String? = messageSource
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-879766759")) {
                return surgeon!!.`surgeon$dispatch`("-879766759", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "923337853")) {
                surgeon!!.`surgeon$dispatch`("923337853", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /**
     * 推消息的标识
     */
    var fromAppKey: String? = fromAppKey
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-253778233")) {
                return surgeon!!.`surgeon$dispatch`("-253778233", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1387074057")) {
                surgeon!!.`surgeon$dispatch`("-1387074057", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /**
     * 通道类型
     */
    var pushType: String? = pushType
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "172827251")) {
                return surgeon!!.`surgeon$dispatch`("172827251", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1180349643")) {
                surgeon!!.`surgeon$dispatch`("1180349643", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /**
     * 消息命令字
     */
    var command: String? = command
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1813435934")) {
                return surgeon!!.`surgeon$dispatch`("-1813435934", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1998192684")) {
                surgeon!!.`surgeon$dispatch`("-1998192684", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /**
     * 推送消息的三方包名
     */
    var fromPackage: String? = fromPackage
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-54623405")) {
                return surgeon!!.`surgeon$dispatch`("-54623405", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "301690499")) {
                surgeon!!.`surgeon$dispatch`("301690499", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /**
     * 消息体
     */
    var messageBody: PushMsg? = messageBody
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1192056815")) {
                return surgeon!!.`surgeon$dispatch`("1192056815", arrayOf<Any?>(this)) as PushMsg?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1225568219")) {
                surgeon!!.`surgeon$dispatch`("-1225568219", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    override fun describeContents(): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1753680385")) {
            return surgeon!!.`surgeon$dispatch`("1753680385", arrayOf<Any?>(this)) as Int
        }
        // Zero tells the Parcelable machinery that the flattened contents hold no file
        // descriptors.
        return 0
    }

    val bizType: String?
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "2014831748")) {
                return surgeon!!.`surgeon$dispatch`("2014831748", arrayOf<Any?>(this)) as String?
            }
            // This value is derived on each read, so it is null when there is no body and follows
            // any later reassignment of messageBody.
            return messageBody?.getBizType()
        }

    /**
     * 消息类型
     */
    val msgType: Int?
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1259964139")) {
                return surgeon!!.`surgeon$dispatch`("-1259964139", arrayOf<Any?>(this)) as Int?
            }
            // The derivation matches bizType: null without a body, otherwise the body's own
            // message type.
            return messageBody?.getMsgType()
        }

    override fun getMessage(): String {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "515019934")) {
            return surgeon!!.`surgeon$dispatch`("515019934", arrayOf<Any?>(this)) as String
        }
        // Falls back to an empty string when either the body or its text is null, so callers never
        // receive null here.
        return messageBody?.text ?: ""
    }


    /**
     * 推送消息的跳转uri
     */
    override fun getNavigationUri(): Uri? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-29583320")) {
            return surgeon!!.`surgeon$dispatch`("-29583320", arrayOf<Any?>(this)) as Uri?
        }
        // Null whenever any link in messageBody, exts, prodata or data is missing, because the
        // value comes through internalPushData.
        return internalPushData()?.navigationUri()
    }

    /**
     * 推送消息跳转uri的字符串形式
     */
    val navigationUrl: String
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "644080722")) {
                return surgeon!!.`surgeon$dispatch`("644080722", arrayOf<Any?>(this)) as String
            }
            // Calls getNavigationUri, so that method's handler check also applies here; with no
            // uri the result is an empty string, not null.
            return getNavigationUri()?.toString() ?: ""
        }

    /**
     * 来源
     */
    val source: String
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-39659366")) {
                return surgeon!!.`surgeon$dispatch`("-39659366", arrayOf<Any?>(this)) as String
            }
            // The message's own messageSource wins over the body's source. For example, a null
            // messageSource and a body source of "x" give "x", and if both are null the result is
            // an empty string.
            return this.messageSource ?: messageBody?.source ?: ""
        }

    /**
     * 推送消息标题
     */
    override fun getTitle(): String {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1824848017")) {
            return surgeon!!.`surgeon$dispatch`("-1824848017", arrayOf<Any?>(this)) as String
        }
        // Empty string when there is no body or the body has no title.
        return messageBody?.title ?: ""
    }

    /**
     * 是否有拓展数据
     */
    fun hasData(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2002060823")) {
            return surgeon!!.`surgeon$dispatch`("2002060823", arrayOf<Any?>(this)) as Boolean
        }
        // True only means exts exists; internalPushData can still return null when prodata or its
        // data is missing, so callers must null-check that result as well.
        return messageBody?.exts != null
    }

    /**
     * 拓展数据
     */
    fun internalPushData(): PushData? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2046204014")) {
            return surgeon!!.`surgeon$dispatch`("2046204014", arrayOf<Any?>(this)) as PushData?
        }
        // Walks body, exts, prodata and data in turn, and returns null at the first missing link.
        return messageBody?.exts?.prodata?.data
    }

    override fun toString(): String {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "640862265")) {
            return surgeon!!.`surgeon$dispatch`("640862265", arrayOf<Any?>(this)) as String
        }
        // Null fields print as the text null, and messageBody is rendered by its own toString.
        return "AgooMessage(thirdPushId=" + thirdPushId + ", messageId=" + messageId + ", taskId=" +
        taskId + ", messageSource=" + messageSource +
        ", fromAppKey=" + fromAppKey + ", pushType=" +
        pushType + ", command=" + command + ", fromPackage=" +
        fromPackage + ", messageBody=" + messageBody + ")"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1397513450")) {
            surgeon!!.`surgeon$dispatch`("1397513450", arrayOf<Any?>(this, parcel, flags))
            return
        }
        // The write order here must match the read order in createFromParcel; adding, removing or
        // reordering a field on one side only makes every later value land in the wrong property.
        parcel.writeString(this.thirdPushId)
        parcel.writeString(this.messageId)
        parcel.writeString(this.taskId)
        parcel.writeString(this.messageSource)
        parcel.writeString(this.fromAppKey)
        parcel.writeString(this.pushType)
        parcel.writeString(this.command)
        parcel.writeString(this.fromPackage)
        val messageBody = this.messageBody
        // A presence flag goes before the body: 0 means null and nothing follows, 1 means
        // PushMsg's own parcel data follows.
        if (messageBody == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            messageBody.writeToParcel(parcel, flags)
        }
    }

    /**
     * Rebuilds an AgooMessage from a parcel. Its $surgeonFlag is the one in its own companion,
     * which is resolved before the outer class's handle.
     */
    class AgooMessageCreator : Parcelable.Creator<AgooMessage> {
        override fun createFromParcel(parcel: Parcel): AgooMessage {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1784585412")) {
                return surgeon!!.`surgeon$dispatch`("1784585412", arrayOf<Any?>(this, parcel)) as AgooMessage
            }
            // Kotlin evaluates arguments left to right, so the eight readString calls fill
            // thirdPushId through fromPackage in the order writeToParcel wrote them. The following
            // int then decides whether PushMsg.CREATOR consumes a body.
            return AgooMessage(
                parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                if ((0 == parcel.readInt())) null else PushMsg.CREATOR.createFromParcel(parcel)
            )
        }

        @Suppress("UNCHECKED_CAST")
        override fun newArray(i: Int): Array<AgooMessage?> {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "235529589")) {
                return surgeon!!.`surgeon$dispatch`("235529589", arrayOf<Any?>(this, i)) as Array<AgooMessage?>
            }
            // Follows the Parcelable.Creator contract by returning an array of i null slots for
            // the caller to fill.
            return arrayOfNulls(i)
        }

        companion object {
            @Transient
            private var `$surgeonFlag`: ISurgeon? = null
        }
    }

    /**
     * Leaves every field and the body null, so the derived getters return null, false or an empty
     * string; source, for example, gives an empty string and hasData gives false.
     */
    constructor():this(null, null, null, null, null, null, null, null, null)

    fun toNotifyMessage(): NotifyMessage {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-2102132051")) {
            return surgeon!!.`surgeon$dispatch`("-2102132051", arrayOf<Any?>(this)) as NotifyMessage
        } else {
            // String slots get empty-string defaults, while pushType, the extension's message
            // type, the extension and the body prefix pass through and may be null. The message
            // type here comes from the extension data, not from msgType above. Each
            // internalPushData call walks the body chain again and repeats its handler check.
            return NotifyMessage(
                messageId ?: "",
                getTitle() ,
                getMessage(),
                 internalPushData()?.getImgUrl() ?: "",
                internalPushData()?.getNavigationUrl() ?: "",
                messageSource ?: "",
                pushType ,
                bizType ?: "",
                internalPushData()?.getMsgType() ,
                internalPushData()?.getExtension(),
                internalPushData()?.getUserId() ?: "",
                messageBody?.prefix
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AgooMessage> = AgooMessageCreator()

        // 补丁分发句柄，支持时方法调用转交给它处理
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
