/*
 * A flag reads as on only when its stored value equals "true"; a missing key reads as "false".
 */
package nav

import app.GlobalContext

internal fun isSwitchOn(key: String): Boolean {
    return "true" == GlobalContext.getInstance().getStorage().get(key, "false")
}

fun isSwitchEnabled(key: String): Boolean {
    return "true" == GlobalContext.getInstance().storage.get(key, "false")
}
