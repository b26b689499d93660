/*
 * Helpers that build passport log entries from a fixed set of named parameters on top of
 * PassportLogBuilder. buildLog returns the builder so the caller can add more before committing.
 * The reportLog variants build an entry and call commitAsync at once. The boolean result is stored
 * as "Y" or "N", and omitted string arguments become empty strings.
 */
package com.r2.diablo.passport_stat.local

@Suppress("unused") //公共类
object PassportLogFacade{

    /**
     * Java callers get overloads for the trailing defaults. All nine keys are always added, even
     * when empty. Nothing is committed here.
     */
    @JvmOverloads
    fun buildLog(action: String,
                  code: String = "",
                  msg: String = "",
                  result: Boolean = true,
                  a1: String = "",
                  a2: String = "",
                  a3: String = "",
                  a4: String = "",
                  a5: String = "") : PassportLogBuilder {
        return PassportLogBuilder
            .create(action)
            .addParam("code", code)
            .addParam("msg", msg)
            .addParam("result", if (result) "Y" else "N")
            .addParam("a1",a1)
            .addParam("a2",a2)
            .addParam("a3",a3)
            .addParam("a4",a4)
            .addParam("a5",a5)
    }

    fun reportLogA1(action: String,
                           code: String = "",
                           msg: String = "",
                           result: Boolean = true,
                           a1: String = "") {
        PassportLogBuilder
            .create(action)
            .addParam("code", code)
            .addParam("msg", msg)
            .addParam("result", if (result) "Y" else "N")
            .addParam("a1",a1)
            .commitAsync()
    }

    /**
     * This is like reportLogA1, but it also adds a2, and a3–a5 are still omitted.
     */
    fun reportLogA2(action: String,
                    code: String = "",
                    msg: String = "",
                    result: Boolean = true,
                    a1: String = "",
                    a2: String = "") {
        PassportLogBuilder
            .create(action)
            .addParam("code", code)
            .addParam("msg", msg)
            .addParam("result", if (result) "Y" else "N")
            .addParam("a1",a1)
            .addParam("a2",a2)
            .commitAsync()
    }


}
