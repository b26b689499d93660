/*
 * Receives the user id each time a user logs in or out.
 */
package im.session

interface UserSessionListener {
    fun onLogin(uid: String)
    fun onLogout(uid: String)
}
