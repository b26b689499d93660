/*
 * Builds an OConfig from the app key, app secret, an environment mode, server and update-mode
 * ordinals and three domains, initializes OrangeConfig with it, then adds a candidate named
 * "channel" that carries this install's channel id and a ChannelComPare.
 */
package com.norrirel.superlaunch.task

import app.AppInfo
import environment.EnvironmentSettings
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.app
import com.taobao.orange.OConfig
import com.taobao.orange.OConstant
import com.taobao.orange.OrangeConfig
import com.taobao.orange.b_2

class InitOrangeConfigTask : LaunchTask("InitOrangeConfig") {
    override fun run() {
        // mTop env 2 is test, 1 is pre-release, anything else is online
        val envMode = when {
            DiablobaseApp.getInstance().options.mTopEnv == 2 -> 2
            DiablobaseApp.getInstance().options.mTopEnv == 1 -> 1
            else -> 0
        }
        val config: OConfig = OConfig.b_2()
            .c(AppInfo.appKey)
            .d(AppInfo.appSecret)
            .g(envMode)
            .k(OConstant.SERVER.TAOBAO.ordinal)
            .h(OConstant.UPDMODE.O_XMD.ordinal)
            .m(0)
            .i(
                arrayOf<String>(
                    DiablobaseApp.getInstance().options.mTopOnlineDomain,
                    DiablobaseApp.getInstance().options.mTopPreDomain,
                    DiablobaseApp.getInstance().options.mTopDailyDomain
                )
            )
            .a()
        OrangeConfig.getInstance().init(EnvironmentSettings.getInstance().application, config)
        OrangeConfig.getInstance()
            .addCandidate(b_2("channel", Diablobase.app.options.channelId ?: "", ChannelComPare()))
    }

}
