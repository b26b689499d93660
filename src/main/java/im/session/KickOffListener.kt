/*
 * Notified with user id, login plugin and message on kick-off.
 */
package im.session

import com.gallafen.gcmall.imsdk.common.plugin.LoginPlugin

interface KickOffListener {
    fun onKickOff(uid: String, loginPlugin: LoginPlugin, message: String)
}
