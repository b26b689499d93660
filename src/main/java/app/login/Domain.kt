/*
 * Returns true only when the URL's parsed host exactly equals a list entry.
 */
package app.login

import android.net.Uri

fun List<String>.isMemberDomain(url: String): Boolean {
    val set = this.toSet()
    val host = try {
        Uri.parse(url).host
    } catch (e: Exception) {
        null
    } ?: return false
    return set.contains(host)
}
