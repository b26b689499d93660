package app.startup

import android.content.Context
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.f_2
import com.r2.diablo.arch.componnent.gundamx.core.g_2
import AppLog.Logger3

object GundamXInitializer {

    fun init(
        context: Context,
        defaultActivity: Class<out BaseActivity>,
        debug: Boolean,
    ) {
        val config = f_2.b_2()
            .p(false)
            .n(debug)
            .o(true)
            .m(false)
            .k(defaultActivity)
            .l { e -> onFragmentException(e) }
            .j()

        g_2.f().i(context, config)
    }

    private fun onFragmentException(e: Exception) {
        Logger3.log("GundamXInit", "fragment exception:$e")
    }
}
