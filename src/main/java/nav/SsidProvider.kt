/*
 * Supplies an ssid string, which may be null.
 */
package nav

interface SsidProvider {
    fun getSsid(): String?
}
