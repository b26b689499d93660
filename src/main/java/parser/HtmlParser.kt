package parser

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/** Parses an HTML fragment (a chat card's marked-up text) into a jsoup document. */
object HtmlParser {
    fun parse(html: String): Document = Jsoup.parse(html)
}
