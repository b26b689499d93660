/*
 * A launch task that subscribes to one remote configuration namespace. Whenever that namespace
 * changes, it copies three jump-to-H5 switches into global storage, where functions such as
 * isSwitchEnabled read them.
 */
package nav

import app.GlobalContext
import com.norrirel.superlaunch.task.LaunchTask
import com.taobao.orange.OrangeConfig
import log.Logger3

class NavigationJumpH5ConfigTask: LaunchTask("InitNavigationJumpH5Config") {

    override fun run() {
        OrangeConfig.getInstance()
            .registerListener(arrayOf("navigationJumpH5Config"), this::onConfigChanged, false)
    }

    private fun onConfigChanged(namespace: String?, changes: Map<String?, String?>?) {
        // The check drops callbacks for any other namespace. Each key falls back to "false" when
        // absent, the same default the switch readers use.
        if (namespace == "navigationJumpH5Config") {
            Logger3.log("InitNavigationJumpH5Config")
            GlobalContext.getInstance().storage.put(
                "favoriteJumpH5Enable",
                OrangeConfig.getInstance().getConfig(namespace, "favoriteJumpH5Enable", "false")
            )
            GlobalContext.getInstance().storage.put(
                "chatJumpH5Enable",
                OrangeConfig.getInstance().getConfig(namespace, "chatJumpH5Enable", "false")
            )
            GlobalContext.getInstance().storage.put(
                "chatOneConversationJumpH5Enable",
                OrangeConfig.getInstance().getConfig(namespace, "chatOneConversationJumpH5Enable", "false")
            )
        }
    }

    companion object
}
