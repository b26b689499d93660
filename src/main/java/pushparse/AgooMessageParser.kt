package pushparse

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.push.api.model.AgooMessage
import com.gallafen.push.api.model.PushData
import com.gallafen.push.api.model.PushMsg
import com.gallafen.push.api.model.PushMsgExts
import com.gallafen.push.api.model.PushProData
import pushcodec.AgooMessageCodec

/**
 * Reads the push message that the push channel hands over in an intent: the "id", "task_id",
 * "source" and "command" extras and the "body" JSON, {"title", "text", "exts": {"proData": "<json>"}},
 * whose proData is {"bizType", "data": {msgId, msgType, showStyle, navigationUrl, ...}}.
 * A body that is not JSON leaves the message without a body.
 */
object AgooMessageParser {

    @JvmStatic
    fun parse(intent: Intent): AgooMessage {
        val source = intent.getStringExtra("source")
        return AgooMessage(
            null,
            intent.getStringExtra("id"),
            intent.getStringExtra("task_id"),
            source,
            null,
            null,
            intent.getStringExtra("command"),
            null,
            parseBody(intent.getStringExtra("body"), source)
        )
    }

    @JvmStatic
    fun toReportInfo(message: AgooMessage?): Map<String, String> = AgooMessageCodec.encode(message)

    private fun parseBody(body: String?, source: String?): PushMsg? {
        if (body.isNullOrEmpty()) {
            return null
        }
        val json = try {
            JSON.parseObject(body)
        } catch (e: Exception) {
            null
        } ?: return null
        val proData = json.getJSONObject("exts")?.getString("proData")
            ?.let { try { JSON.parseObject(it) } catch (e: Exception) { null } }
        val exts = proData?.let {
            PushMsgExts(PushProData(it.getString("bizType"), it.getJSONObject("data")?.let(::toPushData)))
        }
        return PushMsg(json.getString("title"), json.getString("text"), exts, source)
    }

    private fun toPushData(data: JSONObject) = PushData(
        data.getString("msgId"),
        data.getInteger("msgType"),
        data.getInteger("showStyle"),
        data.getString("navigationUrl"),
        data.getBoolean("needNotification") ?: true,
        data.getString("pushId"),
        data.getString("extension"),
        data.getString("imgUrl") ?: "",
        data.getString("userId") ?: "",
        data.getLong("sendTime") ?: 0L
    )
}
