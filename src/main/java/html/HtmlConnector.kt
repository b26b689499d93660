package html

import org.jsoup.Connection
import org.jsoup.Jsoup

/** Opens a web page for reading its HTML (title, icons, og: tags), through jsoup. */
object HtmlConnector {
    fun connect(url: String): Connection = Jsoup.connect(url)
}
