/*
 * Rebuilds a URL from its scheme, authority and path, copies its query parameters, and sets or
 * keeps the spm parameter. Callers set it up with the constructor, withSpm and addParam, then call
 * build. Settings are held in mutable fields, so build uses whatever was last set. A url query
 * parameter can itself be rebuilt the same way with the same spm.
 */
package link

import android.net.Uri
import android.text.TextUtils

@Deprecated("请使用UrlExt.appendParamsForUrl 替代")
class SpmUrlBuilder {

    constructor()

    constructor(url: String?) : this() {
        this.url = url
    }

    private var url: String? = null
    private var spm: String? = null
    private var params: MutableMap<String, Any?>? = null
    private var coverSpm = false //是否覆盖原始的spm
    private var replaceInnerUrlSpm: Boolean = false //是否替换内部url的spm

    fun withSpm(
        spm: String?,
        coverSpm: Boolean,
        replaceInnerUrlSpm: Boolean
    ): SpmUrlBuilder {
        this.spm = spm
        this.coverSpm = coverSpm
        this.replaceInnerUrlSpm = replaceInnerUrlSpm
        return this
    }

    fun addParam(key: String, value: Any?): SpmUrlBuilder {
        if (params == null) {
            params = HashMap()
        }
        params!![key] = value
        return this
    }

    fun build(): String {
        // A null or empty url yields an empty string, even when spm or params are set.
        if (!TextUtils.isEmpty(url)) {
            val uri = Uri.parse(url)
            val dataBuilder = Uri.Builder()
                .scheme(uri.scheme)
                .authority(uri.authority)
                .path(uri.path)
            var coveredSpm = false
            // Each name comes up once and getQueryParameter returns only its first value, so
            // repeated keys collapse to one entry. The fragment is not carried over.
            for (queryKey in uri.queryParameterNames) {
                if (queryKey == "spm") {
                    // Otherwise the original spm is kept. In both cases coveredSpm stops a second
                    // spm from being appended at the end.
                    if (coverSpm && spm != null) {
                        dataBuilder.appendQueryParameter("spm", spm)
                        coveredSpm = true
                    } else {
                        coveredSpm = true
                        dataBuilder.appendQueryParameter(queryKey, uri.getQueryParameter(queryKey))
                    }
                } else if (queryKey == "url" && replaceInnerUrlSpm && !spm.isNullOrEmpty()) {
                    val url = uri.getQueryParameter(queryKey)
                    val innerBuilder = SpmUrlBuilder(url)
                    dataBuilder.appendQueryParameter(
                        queryKey,
                        innerBuilder.withSpm(spm, replaceInnerUrlSpm, false).build()
                    )
                } else {
                    dataBuilder.appendQueryParameter(queryKey, uri.getQueryParameter(queryKey))
                }
            }
            // Extra params come after the original ones, and a null value is written as an empty
            // string.
            params?.forEach { (key, value) ->
                dataBuilder.appendQueryParameter(key, value?.toString() ?: "")
            }
            if (!coveredSpm && !spm.isNullOrEmpty()) {
                dataBuilder.appendQueryParameter("spm", spm)
            }
            return dataBuilder.build().toString()
        } else {
            return ""
        }
    }
}
