package com.r2.diablo.passport_stat.local

/**
 * The passport's stat events: one log builder per event, with the outcome fields every passport
 * event carries (code, message, result Y/N, type) and the calling game's fields when a game SDK
 * asked. Callers add their own parameters and commit the builder.
 */
object PassportStatLogger {

    @JvmStatic
    @JvmOverloads
    fun buildLog(
        eventId: String,
        code: String? = null,
        msg: String? = null,
        success: Boolean = true,
        type: String? = null,
        a2: String? = null,
        gameId: String? = null,
        pkgName: String? = null,
        utdid: String? = null,
        costTime: String? = null
    ): PassportLogBuilder {
        return PassportLogBuilder.create(eventId)
            .addParam("code", code)
            .addParam("msg", msg)
            .addParam("result", if (success) "Y" else "N")
            .addParam("a1", type)
            .addParam("a2", a2)
            .addParam("game_id", gameId)
            .addParam("pkg_name", pkgName)
            .addParam("utdid", utdid)
            .addParam("cost_time", costTime)
    }
}
