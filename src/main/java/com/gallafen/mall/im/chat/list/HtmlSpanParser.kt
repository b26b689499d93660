/*
 * Colors ranges of an existing SpannableStringBuilder using the color styles found on span and b
 * tags in an HTML string. appendHtml parses the HTML and walks the body's nodes depth first
 * through appendNode. appendNode grows a scratch builder only to measure offsets, and sets
 * ForegroundColorSpans on the caller's builder at those offsets. The offsets count from index 0 of
 * the caller's builder, so its text must line up with the HTML's text in order.
 */
package com.gallafen.mall.im.chat.list

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import html.HtmlParser
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

object HtmlSpanParser {

    @JvmStatic
    fun appendHtml(
        html: String?, fromHtml: SpannableStringBuilder
    ): SpannableStringBuilder {
        // Null or empty input adds no spans and returns the builder as given.
        if (html.isNullOrEmpty()) {
            return fromHtml
        }
        // The text is rebuilt here only to track offsets; the color spans are set on fromHtml
        val spanned = SpannableStringBuilder()
        val doc = HtmlParser.parse(html)
        val rootChildren = doc.body().childNodes()
        for (child in rootChildren) {
            appendNode(spanned, fromHtml, child)
        }

        // The same instance passed in is returned, with the spans added in place.
        return fromHtml
    }

    private fun appendNode(
        target: SpannableStringBuilder, spannable: SpannableStringBuilder, node: org.jsoup.nodes.Node
    ) {
        when (node) {
            is org.jsoup.nodes.TextNode -> {
                target.append(node.b0())
            }

            is org.jsoup.nodes.Element -> {
                when {
                    node.e1() == "span" -> {
                        // Start is read before the children recurse and end after, so the span
                        // covers all nested text; e.g. start 3, children add 4 chars, end 7.
                        val start = target.length
                        val children = node.childNodes()
                        for (child in children) {
                            appendNode(target, spannable, child)
                        }
                        val end = target.length
                        val style = node.g("style")
                        // Spaces are allowed around the colon, and only six hex digits match:
                        // "color: #FF0000" yields FF0000, while "#F00" or rgb() gives no span.
                        val colorRegex = Regex("color\\s*:\\s*#([0-9A-Fa-f]{6})")
                        val colorHex = colorRegex.find(style)?.groupValues?.get(1)
                        if (colorHex != null) {
                            val color = Color.parseColor("#$colorHex")
                            spannable.setSpan(
                                ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }

                    node.e1() == "b" -> {
                        val start = target.length
                        val children = node.childNodes()
                        for (child in children) {
                            appendNode(target, spannable, child)
                        }
                        val end = target.length
                        val style = node.g("style")
                        // Unlike the span case, no spaces are allowed, so "color: #FF0000" on a b
                        // tag leaves its text uncolored.
                        val colorRegex = Regex("color:#([0-9A-Fa-f]{6})")
                        val colorHex = colorRegex.find(style)?.groupValues?.get(1)
                        if (colorHex != null) {
                            val color = Color.parseColor("#$colorHex")
                            spannable.setSpan(
                                ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }

                    else -> {
                        // Other elements contribute their children's text but add no span.
                        val children = node.childNodes()
                        for (child in children) {
                            appendNode(target, spannable, child)
                        }
                    }
                }
            }

            else -> {
                val children = node.childNodes()
                for (child in children) {
                    appendNode(target, spannable, child)
                }
            }
        }
    }
}
