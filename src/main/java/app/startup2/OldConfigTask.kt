/*
 * Registers a listener on the "old_config" OrangeConfig namespace that copies its
 * "key_filter_domain_list" item, defaulting to an empty string, into app storage.
 */
package app.startup2

import app.GlobalContext
import com.norrirel.superlaunch.task.LaunchTask
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import logging.AppLog

class OldConfigTask : LaunchTask("InitOldConfigManage") {
    override fun run() {
        OrangeConfig.getInstance().registerListener(arrayOf("old_config"), OConfigListener { s, map -> onOldConfigChanged(s,map) }, false)
    }

    companion object {

        private fun onOldConfigChanged(key: String?, config: Map<String, String>?) {
            AppLog.debug("InitOldConfigManage =OrangeConfig key-value: "+key+": "+config)
            // The value is re-read through getConfig rather than taken from the callback map, so
            // the map is only logged.
            if ("old_config" == key) {
                GlobalContext.getInstance().getStorage().put("key_filter_domain_list", OrangeConfig.getInstance().getConfig(key, "key_filter_domain_list", ""))
            }
        }

    }
}
