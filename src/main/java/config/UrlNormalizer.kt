package config

/**
 * The UC SDK app-key secrets that the WindVane start-up hands the UC core (BrowserService's
 * WindVane settings). The keys issued for the shop's build are not in its source, and none is
 * made here: the list is empty.
 */
object UrlNormalizer {
    @JvmField
    val appKeySec: Array<String> = arrayOf()
}
