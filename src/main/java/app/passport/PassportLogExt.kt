/*
 * Extensions that copy a JSON stat map into passport or meta log events. Three spellings of the
 * scene key are folded into one scene parameter.
 */
package app.passport

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.passport_stat.local.PassportLogBuilder
import com.r2.diablo.sdk.metalog.MetaLogEvent

fun PassportLogBuilder.putStatExt(statExt: JSONObject?, startIndex: Int = 1): PassportLogBuilder {
    if (statExt.isNullOrEmpty()) {
        return this
    }

    var index = startIndex
    statExt.forEach { (key, value) ->
        when (key) {
            "sceneId", "scene_id", "INNER_KEY_AUTH_SCENE" -> {
                addParam("sceneId", value.toString())
            }
            else -> {
                // Passport keys lose their names and become positional fields, and scene keys
                // don't advance the index. With startIndex 1 and entries scene_id, x, y, x becomes
                // a1 and y becomes a2.
                addParam("a$index", value.toString())
                index++
            }
        }
    }

    return this
}

fun MetaLogEvent.putStatExt(statExt: JSONObject?): MetaLogEvent {
    if (statExt.isNullOrEmpty()) {
        return this
    }

    statExt.forEach { (key, value) ->
        when (key) {
            "scene_id", "sceneId", "INNER_KEY_AUTH_SCENE" -> {
                add("scene_id", value.toString())
            }
            else -> {
                add(key, value.toString())
            }
        }
    }
    return this
}
