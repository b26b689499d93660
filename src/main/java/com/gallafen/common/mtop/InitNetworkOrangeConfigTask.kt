/*
 * Launch task that registers, once per instance, an Orange listener for the DiabloNetworkConfig
 * namespace. On each change it reads amdc_long_link_enable, defaulting to "1", and stores true
 * only when the value is exactly "1". It stores the flag under the key that isLongLinkEnabled
 * reads during InitMtopTask.
 */
package com.gallafen.common.mtop

import app.GlobalContext
import com.norrirel.superlaunch.task.LaunchTask
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import AppLog.Logger3

class InitNetworkOrangeConfigTask : LaunchTask("InitNetworkOrangeConfig") {
    private var initialized = false
    override fun run() {
        if (initialized) {
            return
        }
        OrangeConfig.getInstance().registerListener(
            arrayOf("DiabloNetworkConfig"),
            OConfigListener { configName, map ->
                onConfigChanged(
                    configName,
                    map
                )
            }, false)
        initialized = true
    }

    companion object {
        private fun onConfigChanged(configName: String?, map: Map<String, String>?) {
            Logger3.log("InitNetworkOrangeConfig =OrangeConfig key-value: $configName: $map")
            // Updates from other namespaces are only logged.
            if ("DiabloNetworkConfig" == configName) {
                val configVal = OrangeConfig.getInstance()
                    .getConfig(configName, "amdc_long_link_enable", "1")
                Logger3.log("InitNetworkOrangeConfig: long link enable = $configVal")
                GlobalContext.getInstance().storage.put("amdc_long_link_enable", "1" == configVal)
            }
        }
    }
}
