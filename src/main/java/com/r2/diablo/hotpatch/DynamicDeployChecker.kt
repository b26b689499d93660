/*
 * Checks a hot-patch info string and reports whether the update flow may start. It passes only
 * JSON holding a dynamicdeploy object whose url is https on intranet.example or one of its
 * subdomains, and then it hands that url to UpdateDataSource. Every failed check returns false
 * before that call.
 */
package com.r2.diablo.hotpatch

import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.taobao.update.datasource.UpdateDataSource

/**
 * 检查app是否可以下载热点的信息是否是符合要求的信息.
 *
 * 热点信息必须符合如下格式，才认为可以更新热点。
 *
 * ```json
 * {
 * "dynamicdeploy":{
 *  "url" : "https://..."
 * }
 * }
 * ```
 *
 */
object DynamicDeployChecker {

    /*
     * 是否可以启动热点信息的更新流程
     *
     * @param parse 热点的信息，必须符合上述的要求。
     * @return true 可以启动热点更新流程
     */
    @JvmStatic
    fun applyDynamicDeploy(parse: String): Boolean {
        if (TextUtils.isEmpty(parse)) return false
        var json: JSONObject? = null
        try {
            // Parse errors are swallowed, so malformed input leaves json null and returns false
            // below instead of throwing.
            json = JSON.parseObject(parse)
        } catch (_: Exception) {
        }
        if (json == null || !hasDynamicDeployKey(json)) {
            return false
        }
        val dynamicDeploy = json.getJSONObject("dynamicdeploy")
        val url = dynamicDeploy?.getString("url")
        if (TextUtils.isEmpty(url)) {
            return false
        }

        val uri = try {
            Uri.parse(url)
        } catch (_: Exception) {
            null
        } ?: return false
        val host = uri.host
        if (host == null) {
            return false
        }
        if ("https" != uri.scheme || !(host.equals("intranet.example", ignoreCase = true) || host.endsWith(
                ".intranet.example",
                ignoreCase = true
            ))
        ) {
            return false
        }

        UpdateDataSource.getInstance().addUpdateInfo(url)
        return true
    }


    /*
     * 是否存在dynamicdeploy的key
     * @param json json
     * @return true 存在
     */
    private fun hasDynamicDeployKey(json: JSONObject): Boolean {
        return try {
            // Only the key's presence is checked here; a null or url-less value is rejected later
            // by the url checks.
            json.keys.contains("dynamicdeploy")
        } catch (_: JSONException) {
            false
        }
    }
}
