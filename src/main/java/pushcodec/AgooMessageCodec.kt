package pushcodec

import com.gallafen.push.api.model.AgooMessage

/**
 * The report properties of a push message, under the keys the push click reports use: id, source,
 * type (the business type), url, k1 (title) and k2 (text). A null message gives an empty map.
 */
object AgooMessageCodec {

    @JvmStatic
    fun encode(message: AgooMessage?): MutableMap<String, String> {
        val props = LinkedHashMap<String, String>()
        if (message == null) {
            return props
        }
        message.messageId?.let { props["id"] = it }
        props["source"] = message.source
        message.bizType?.let { props["type"] = it }
        props["url"] = message.navigationUrl
        props["k1"] = message.getTitle()
        props["k2"] = message.getMessage()
        return props
    }
}
