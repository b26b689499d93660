/*
 * Builds a link-preview map for a URL and hands it to a callback on the main dispatcher. The
 * entries "link" and "tips" are always filled. The page is then fetched: if it has Open Graph meta
 * tags, image and title come from those. Otherwise the image comes from an icon link and the title
 * from the head's title element. Any error is logged and the partial map is still delivered.
 */
package com.gallafen.mall.im.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.GlobalContext
import AppLog.Logger
import com.gallafen.mall.im.bean.UrlWhitelistDto
import com.gallafen.mall.utils.UserAgentUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import html.HtmlConnector
import id.HostConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

//解析html
fun parseHtml(content: UrlWhitelistDto, model: ChatListViewModel, callback: (HashMap<String, String>) -> Unit) {
    Logger.info("ChatListViewModel checkContentShowHtmlCard Jsoup start")
    val hashMap = HashMap<String, String>()
    // A null URL becomes an empty string, so every value in the map is non-null.
    hashMap.put("link", content.url ?: "")
    hashMap.put("tips", JsonUtils.toJsonString(content.exts?.tips))
    // isEmpty is true for both null and "", so no fetch happens and the callback gets only link
    // and tips.
    if (!TextUtils.isEmpty(content.url)) { //判断为null与为空
        try {
            val docs: Document
            docs = HtmlConnector.connect(content.url!!).userAgent(UserAgentUtils.getUserAgent(GlobalContext.getInstance().application)).get()
            // The prefix selector matches every meta whose property starts with "og:", but only
            // og:image and og:title are used. Later tags overwrite earlier ones.
            val selectEle: Elements = docs.select("meta[property^=og:]")
            if (selectEle.size > 0) {//如果不为0则为ogp标记类型
                Logger.info("ChatListViewModel checkContentShowHtmlCard checkurl is OGP")
                for (h in selectEle) {
                    val nodeName = h.attr("property")
                    if (nodeName == "og:image") { //如果是图片链接
                        hashMap.put("imageUrl", h.attr("content"))
                    } else if (nodeName == "og:title") {
                        // A null result from interceptStringLength256 is stored as "". A page with
                        // og:image but no og:title ends up with no title key.
                        hashMap.put("title", model.interceptStringLength256(h.attr("content")) ?: "")
                    }
                }
            } else { //如果为0则需要另外获取icon
                val link = docs.select("link")
                for (h in link) {
                    val rel = h.attr("rel")
                    // Only exact rel values match, so "apple-touch-icon" is ignored. When several
                    // icons match, the last one wins.
                    if (rel == "shortcut icon" || rel == "icon") { //获取是否为网站icon
                        val contentUrl = h.attr("href")
                        // absUrl resolves href against the document's base URI and returns "" when
                        // it cannot.
                        val absoluteUrl = h.absUrl("href")
                        var iconContentUrl: String? = null
                        if (absoluteUrl.isNotEmpty()) {
                            iconContentUrl = absoluteUrl
                        } else if (!contentUrl.contains("https://${HostConfig.hostSource.getDefaultHost()}")) {
                            iconContentUrl = if (contentUrl.contains("//${HostConfig.hostSource.getDefaultHost()}")) {
                                "https:$contentUrl"
                            } else {
                                "https://${HostConfig.hostSource.getDefaultHost()}$contentUrl"
                            }
                        } else {
                            iconContentUrl = contentUrl
                        }
                        hashMap.put("imageUrl", iconContentUrl)
                    }
                }
                // text() yields "" when there is no title element.
                val title = docs.head().select("title").text()
                hashMap.put("title", model.interceptStringLength256(title) ?: "")
            }
        } catch (e: java.lang.Exception) {
            Logger.error(e)
        }
    }
    // This runs whether or not the fetch succeeded, so the callback executes on the main thread.
    model.viewModelScope.launch(Dispatchers.Main) {
        callback(hashMap)
    }
}
