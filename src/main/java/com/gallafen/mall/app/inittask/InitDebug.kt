/*
 * Launch task that sets debug-related configuration. It picks the HTTP client's app id by build
 * type and initializes Initializer with the global context. When a developers service is
 * registered, it gives that service an EnvAdapter reporting the current hosts and registers an
 * MTOP intercept under the "jym" tag.
 */
package com.gallafen.mall.app.inittask

import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.commonlibrary.http.JymaoHttpClient
import com.gallafen.developers.api.EnvAdapter
import com.gallafen.developers.api.IDevelopersService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import id.HostConfig
import app.GlobalContext
import mi.AppLog
import environment.EnvironmentChecker
import uc.Initializer

class InitDebug : LaunchTask("InitDebug") {

    companion object {}

    override fun run() {
        AppLog.log("InitDebug")

        // One of two fixed ids is chosen, depending on whether EnvironmentChecker reports a Jym
        // build.
        val appId = if (EnvironmentChecker.isJymBuild()) "YOUR_ALT_APP_ID" else "YOUR_APP_ID"
        JymaoHttpClient.getJymHttpInstance().setAppId(appId)

        Initializer.init(GlobalContext.getInstance().context)

        ServiceLocator.getService(IDevelopersService::class.java)?.init(object : EnvAdapter {
            override fun getWebHost(): String {
                return HostConfig.getHost()
            }

            // Writes one "name: host" line per HostConfig entry into the caller's builder, then
            // returns the whole builder as text, including anything the caller had already put in
            // it. The last entry ends without a newline.
            override fun appendEnvLog(stringBuilder: StringBuilder): String {

                stringBuilder.append("base_domain")
                    .append(": ")
                    .append(HostConfig.BASE.getCurrentHost())
                    .append("\n")

                stringBuilder.append("base_app_domain")
                    .append(": ")
                    .append(HostConfig.APP.getCurrentHost())
                    .append("\n")

                stringBuilder.append("base_web_domain")
                    .append(": ")
                    .append(HostConfig.WEB.getCurrentHost())
                    .append("\n")

                stringBuilder.append("im_image")
                    .append(": ")
                    .append(HostConfig.IMAGE.getCurrentHost())
                    .append("\n")
                stringBuilder.append("zuha0")
                    .append(": ")
                    .append(HostConfig.ZU.getCurrentHost())
                return stringBuilder.toString()
            }
        })

        // The service is looked up again here; as with init, the call is skipped when no service
        // is registered.
        ServiceLocator.getService(IDevelopersService::class.java)?.registerMTopIntercept("jym")
    }
}
