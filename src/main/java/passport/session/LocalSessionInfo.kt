/*
 * Holds a local session's ids, refresh token, expiry, domains and cookies, plus a downgrade flag.
 */
package passport.session

/**
 * sid会话信息
 */
data class LocalSessionInfo(

        val isDowngrade: Boolean,

        var passportId: String?,

        var localId: String?,

        var sessionId: String?,

        val refreshToken: String?,

        /**
         * The time when the session ends.
         */
        val expireTime: Long,

        val domains: MutableList<String>?,

        val cookies: MutableMap<String, String>?
) {
    /**
     * Uses empty strings, zero expiry and new empty collections, so only the downgrade flag
     * carries a real value.
     */
    constructor(downgradeSdk: Boolean) :
            this(downgradeSdk, "", "", "", "", 0, mutableListOf(), mutableMapOf())
}
