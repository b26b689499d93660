/*
 * Holds log cache settings; updateLogCacheConfig in LogManager assigns one instance to every
 * LiveLogReport it created.
 */
package com.r2.diablo.sdk.passport.account.base.log

import androidx.annotation.Keep

@Keep
class LogCacheConfig {

    /**
     * 是否开启，开启会将log缓存到本地
     */
    var enable: Boolean = true

    /**
     * 最大缓存数量
     */
    var maxCacheCount: Int = 200

    /**
     * 最大上传本地log数
     */
    var maxUploadLocalLogCount: Int = 20

}
