/*
 * Holds an access token, a refresh token and an absolute expiry time in epoch milliseconds; create
 * converts a relative lifetime into that expiry.
 */
package im.token

/**
 * token bean 对象
 */
data class IMSdkToken(
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val expiredTime: Long = 0L
    ) {
    companion object {
        // 过期时间为当前时间加上相对过期时长
        fun create(accessToken: String?, refreshToken: String?, relativeExpireTime: Long): IMSdkToken {
            // For example, a lifetime of 60000 at clock time T gives expiredTime T + 60000.
            return IMSdkToken(accessToken, refreshToken, System.currentTimeMillis() + relativeExpireTime)
        }

        fun copy(src: IMSdkToken?): IMSdkToken? {
            if (src == null) {
                return null
            }
            return IMSdkToken(src.accessToken, src.refreshToken, src.expiredTime)
        }
    }
}
