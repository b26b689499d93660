package id

import app.host.EnvHostSource

/**
 * The app's host sources, one per server family, each resolving its online/pre/test host
 * through EnvHostSource. Subclasses (ImHostProvider) add their own sources.
 */
open class HostConfig {

    /** A source's current host, as the domain list that hostMatches takes. */
    class Domains(private val source: EnvHostSource<String>) {
        fun getHost(): List<String> = listOf(source.getCurrentHost())
    }

    companion object {
        /** The app server (a.market.example online). */
        @JvmField
        val APP: EnvHostSource<String> = AppserverHosts("appserver")

        /** The app base server. */
        @JvmField
        val BASE: EnvHostSource<String> = AppbaseHosts("appbase")

        /** The image host; its entries carry their scheme. */
        @JvmField
        val IMAGE: EnvHostSource<String> = ImageHosts("image")

        /** The H5 / wap host the web pages are served from. */
        @JvmField
        val WEB: EnvHostSource<String> = WapHosts("wap")

        /** The gray-release config host. */
        @JvmField
        val GRAY: EnvHostSource<String> = GrayHosts("gray")

        /** The rental (zu) host. */
        @JvmField
        val ZU: EnvHostSource<String> = ZuHosts("zuha0")

        /** The web host, under the name most callers use. */
        @JvmField
        val hostSource: EnvHostSource<String> = WEB

        /** The H5 domains that a URL's host is matched against. */
        @JvmField
        val h5 = Domains(WEB)

        /** The current web host. */
        @JvmStatic
        fun getHost(): String = WEB.getCurrentHost()
    }
}
