/*
 * Parses a gateway response into an LxgRouteConfig and returns null when any check fails. It
 * validates the outer envelope's stateCode and requestId, then parses the string-valued data field
 * as a second JSON document. From that document it maps gateway.mode to an LxgRouteMode and reads
 * an optional configVersion.
 */
package com.gallafen.mall.app.network.gateway

import com.google.gson.JsonParser
import com.r2.diablo.arch.component.network.gateway.LxgRouteMode

/**
 * 网关配置解析器
 * 负责从远端 JSON 响应中解析出路由配置
 */
object GatewayConfigParser {

    /**
     * 解析完整响应包络，提取 gateway 配置
     * @param responseBody 完整的 JSON 响应字符串
     * @param expectedRequestId 请求时发送的 requestId，用于校验响应匹配
     * @return 解析成功返回 LxgRouteConfig，失败返回 null
     */
    fun parse(responseBody: String, expectedRequestId: String): LxgRouteConfig? {
        // Any exception, such as malformed JSON in either layer, is caught below and yields null.
        return try {
            val root = JsonParser.parseString(responseBody)
            if (!root.isJsonObject) return null
            val rootObject = root.asJsonObject

            // 校验 1：顶层 stateCode == 20000000
            val stateCode = rootObject.get("stateCode")
            if (stateCode == null
                || !stateCode.isJsonPrimitive
                || !stateCode.asJsonPrimitive.isNumber
                || stateCode.asInt != 20000000
            ) {
                return null
            }

            // 校验 2：顶层 requestId 必须与请求值匹配
            val respRequestId = rootObject.get("requestId")
            // Rejects responses that belong to a different request; a missing or non-string
            // requestId also fails.
            if (respRequestId == null
                || !respRequestId.isJsonPrimitive
                || !respRequestId.asJsonPrimitive.isString
                || respRequestId.asString != expectedRequestId
            ) {
                return null
            }

            // data 是字符串化 JSON，需要二次解析
            val dataElement = rootObject.get("data")
            if (dataElement == null
                || !dataElement.isJsonPrimitive
                || !dataElement.asJsonPrimitive.isString
            ) {
                return null
            }
            // The string is parsed a second time, so a data value that is not valid JSON throws
            // and ends in null through the catch.
            val dataRoot = JsonParser.parseString(dataElement.asString)
            if (!dataRoot.isJsonObject) return null
            val dataObj = dataRoot.asJsonObject

            // data.gateway 缺失 → 返回 null
            val gateway = dataObj.get("gateway")
            if (gateway == null || !gateway.isJsonObject) return null
            val gatewayObj = gateway.asJsonObject

            // gateway.mode 是数字：0 | 1 | 2
            val modeElement = gatewayObj.get("mode")
            if (modeElement == null
                || !modeElement.isJsonPrimitive
                || !modeElement.asJsonPrimitive.isNumber
            ) {
                return null
            }
            // Reading the number as text means a fractional mode such as 1.0 fails toIntOrNull and
            // returns null, while 1 maps to WHITELIST.
            val modeStr = modeElement.asString
            val mode = when (modeStr.toIntOrNull()) {
                0 -> LxgRouteMode.MTOP
                1 -> LxgRouteMode.WHITELIST
                2 -> LxgRouteMode.LXG
                else -> return null
            }

            val versionElement = gatewayObj.get("configVersion")
            // configVersion is optional: an absent, non-string or blank value becomes null rather
            // than failing the parse.
            val configVersion = if (versionElement != null
                && versionElement.isJsonPrimitive
                && versionElement.asJsonPrimitive.isString
            ) {
                versionElement.asString.ifBlank { null }
            } else null

            LxgRouteConfig(mode = mode, configVersion = configVersion)
        } catch (e: Exception) {
            null
        }
    }
}
