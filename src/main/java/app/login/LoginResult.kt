/*
 * Holds a login outcome: whether it succeeded and a prompt text.
 */
package app.login

data class LoginResult(
    val loginSuccess: Boolean,
    val prompt: String
)
