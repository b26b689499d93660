/*
 * Adds text colors to a SpannableStringBuilder using the colors declared in the HTML it was built
 * from. appendNode walks the body's nodes in document order and adds each text node to a scratch
 * builder. That builder's length marks where each span or b element starts and ends. A hex color
 * in the element's style becomes a ForegroundColorSpan over the same range of fromHtml, which is
 * changed in place and returned.
 */
@file:JvmName("HtmlSpanner")

package com.gallafen.mall.im.chat.list

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import parser.HtmlParser

// The plain text is rebuilt only to find the offsets at which color spans are set on fromHtml
fun htmlToSpannable(html: String?, fromHtml: SpannableStringBuilder): SpannableStringBuilder {
    val result = SpannableStringBuilder()
    // Null or empty HTML returns fromHtml with no spans added.
    if (html.isNullOrEmpty()) return fromHtml

    val doc = HtmlParser.parse(html)
    val body = doc.body() // body 元素

    for (node in body.childNodes()) {
        appendNode(result, fromHtml, node)
    }

    return fromHtml
}

private fun appendNode(builder: SpannableStringBuilder, fromHtml: SpannableStringBuilder, node: Node) {
    when {
        node is TextNode -> builder.append(node.text())
        node is Element && node.normalName() == "span" -> {
            val start = builder.length
            // Children are walked before this span is set, so nested elements get their spans
            // first and the outer range covers them all.
            node.childNodes().forEach { appendNode(builder, fromHtml, it) }
            val end = builder.length

            val style = node.attr("style")
            // Spaces around the colon are allowed, so color: #FF0000 yields FF0000, while
            // three-digit colors don't match.
            val colorMatch = Regex("color\\s*:\\s*#([0-9A-Fa-f]{6})").find(style)
            val colorHex = colorMatch?.groupValues?.get(1)
            if (colorHex != null) {
                val color = Color.parseColor("#$colorHex")
                fromHtml.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        node is Element && node.normalName() == "b" -> {
            val start = builder.length
            node.childNodes().forEach { appendNode(builder, fromHtml, it) }
            val end = builder.length

            val styleFull = node.attr("style")
            // Unlike the span case, no spaces are allowed here: color:#00AA00 matches, but color:
            // #00AA00 leaves the text uncolored.
            val colorMatch = Regex("color:#([0-9A-Fa-f]{6})").find(styleFull)
            val colorHex = colorMatch?.groupValues?.get(1)
            if (colorHex != null) {
                val color = Color.parseColor("#$colorHex")
                fromHtml.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        else -> {
            // Other elements add only their descendants' text, so tags like p or br add no
            // separator characters to the offsets.
            node.childNodes().forEach { appendNode(builder, fromHtml, it) }
        }
    }
}
