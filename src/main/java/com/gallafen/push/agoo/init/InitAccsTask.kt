/*
 * Prepares the push channel at app launch. It turns on foreground/background tracking and clears
 * the system-restart flag. It also writes a channel-enable preference and selects the environment.
 * It then initializes the ACCS client with a heartbeat, keep-alive config tagged "default".
 * Finally it points the Agoo register at that tag and at a named message service. If the patch
 * hook supports this method's id, it takes over the whole call instead.
 */
package com.gallafen.push.agoo.init

import android.app.Application
import app.GlobalContext
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.norrirel.superlaunch.task.LaunchTask
import com.taobao.accs.ACCSClient
import com.taobao.accs.AccsClientConfig
import com.taobao.accs.AccsException
import com.taobao.accs.client.GlobalClientInfo
import com.taobao.accs.client.GlobalConfig
import com.taobao.accs.utl.ForeBackManager
import com.taobao.accs.utl.OrangeAdapter
import com.taobao.agoo.TaobaoRegister
import appinfo.AppInfo
import host.EnvHost
import app.host.EnvRegistry

class InitAccsTask : LaunchTask("InitACCS")
{
    companion object {
        // Patch hook consulted before the method body runs.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    @Throws(AccsException::class)
    override fun run() {
        var surgeon = Companion.`$surgeonFlag`
        // When the hook supports this id, the call is forwarded with this task as the only
        // argument, and none of the setup below runs.
        if (InstrumentAPI.support(surgeon, "1749856106")) {
            surgeon!!.`surgeon$dispatch`("1749856106", arrayOf<Any?>(this))
        } else {
            ForeBackManager.getManager().initialize(GlobalContext.getInstance().getApplication())
            GlobalConfig.setSysRestart(false)
            OrangeAdapter.saveConfigToSP(GlobalClientInfo.getContext(), "global_channel_enable", true)
            var application: Application = GlobalContext.getInstance().getApplication()
            var registry: EnvRegistry = EnvHost.source
            // The environment is set before init, and the builder reads the same registry default,
            // so the client and its config agree on the environment.
            ACCSClient.setEnvironment(application, registry.getDefaultEnv().env)
            val builder: AccsClientConfig.Builder = AccsClientConfig.Builder()
                .setAppKey(AppInfo.appKey)
                .setConfigEnv(registry.getDefaultEnv().env)
                .setAccsHeartbeatEnable(true)
                .setTag("default")
                .setPingTimeout(3000)
                .setKeepAlive(true)
            ACCSClient.init(GlobalContext.getInstance().getApplication(), builder.build())
            TaobaoRegister.setAgooMsgReceiveService("com.gallafen.gcmall.CustomAgooIntentService")
            // Uses the same "default" tag as the builder above; changing one without the other
            // leaves them naming different configs.
            TaobaoRegister.setAccsConfigTag(GlobalContext.getInstance().getApplication(), "default")
        }
    }
}
