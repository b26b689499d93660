/*
 * Subscribes one listener to five config namespaces through OrangeConfigs and, on each change,
 * copies selected items from four of them into app storage, while "h5_urls" changes are only
 * logged. Items are read through getConfig2 with namespace and item key, not from the callback
 * map, and flag items are stored as booleans by comparing with a fixed literal.
 */
package app.startup2

import app.GlobalContext
import com.norrirel.superlaunch.task.LaunchTask
import com.taobao.orange.OConfigListener
import app.domain.OrangeConfigs
import logging.AppLog

/**
 * 注册Orange配置监听
 */
class OrangeRegisterTask : LaunchTask("InitOrangeRegister") {
    override fun run() {
        OrangeConfigs.registerConfigListener(OConfigListener { s, map -> onOrangeConfigChanged(s,map) }
            , "overall_situation_config" , "main_homepage" , "login_config", "common_text_config", "h5_urls")
    }

    companion object {

        private fun onOrangeConfigChanged(key: String?, config: Map<String, String>?) {
            AppLog.debug("OrangeConfig key-value: "+key+": "+config)
            if ("main_homepage" == key) {
                //获取主页灰度模式
                GlobalContext.getInstance().getStorage().put("main_homepage_grey_mode", OrangeConfigs.getConfig2("main_homepage", "main_homepage_grey_mode", ""))
            } else if ("overall_situation_config" == key) {
                //协议跳转白名单
                var schemeWhiteList = OrangeConfigs.getConfig2(key, "os_config_scheme_white_list", "")
                GlobalContext.getInstance().getStorage().put("key_scheme_white_list", schemeWhiteList)
                //业务日志加密
                var bizLogEncrypt = OrangeConfigs.getConfig2(key, "os_config_biz_log_encrypt", "true")
                // Stored as true only for the exact string "true"; a missing item defaults to
                // "true", so the flag stays true unless the config sets another value.
                GlobalContext.getInstance().getStorage().put("key_biz_log_encrypt", bizLogEncrypt == "true")
            } else if("common_text_config" == key) {
               //获取登录后提示内容
                var newLoginTips = OrangeConfigs.getConfig2(key, "new_login_tips", "")
                GlobalContext.getInstance().getStorage().put("new_login_tips", newLoginTips)
            } else if("login_config" == key) {
                //获取个人中心强制登录
                var myCenterForceLogin = OrangeConfigs.getConfig2(key, "my_center_force_login", "0")
                // Only "1" maps to true; the default "0" and any other value give false.
                GlobalContext.getInstance().getStorage().put("my_center_force_login", myCenterForceLogin == "1")
            }
        }
    }
}
