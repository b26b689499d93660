package com.r2.diablo.passport_stat.local

@Suppress("unused") //公共类
object PassportLogFacade{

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
            .newBuilder(action)
            .add("code", code)
            .add("msg", msg)
            .add("result", if (result) "Y" else "N")
            .add("a1",a1)
            .add("a2",a2)
            .add("a3",a3)
            .add("a4",a4)
            .add("a5",a5)
    }

    fun reportLogA1(action: String,
                           code: String = "",
                           msg: String = "",
                           result: Boolean = true,
                           a1: String = "") {
        PassportLogBuilder
            .newBuilder(action)
            .add("code", code)
            .add("msg", msg)
            .add("result", if (result) "Y" else "N")
            .add("a1",a1)
            .commit()
    }

    fun reportLogA2(action: String,
                    code: String = "",
                    msg: String = "",
                    result: Boolean = true,
                    a1: String = "",
                    a2: String = "") {
        PassportLogBuilder
            .newBuilder(action)
            .add("code", code)
            .add("msg", msg)
            .add("result", if (result) "Y" else "N")
            .add("a1",a1)
            .add("a2",a2)
            .commit()
    }


}
