/*
 * Supplies the passport login SDK with abilities taken from the host app: an environment map,
 * fragments loaded by class name, and device identifiers handed back through
 * IGetAbilityExecuteCallback. OAID and utdid are passed to the callback at once, while the umid
 * token is forwarded from the security module's own callback.
 */
package com.gallafen.mall.login.adapter

import androidx.fragment.app.Fragment
import com.gallafen.base.common.AppTrace
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.security.DiablobaseSecurity
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IGetAbilityExecuteCallback
import logging.AppLog

class ExternalAbilityAdapter : IExternalAbilityAdapter {
    companion object {
        private const val TAG = "ExternalAbilityAdapter"
    }

    override fun loadAppEnvEnvironment(): HashMap<String, String> {
        // The map carries only one entry, "appName", read from the app options.
        return hashMapOf("appName" to DiablobaseApp.getInstance().options.appName)
    }

    /**
     * 通过类名拉起Fragment
     */
    override fun loadFragment(clsName: String): Fragment? {
        val fragment = GundamxFramework.getInstance().environment.loadFragment(clsName);
        // The environment is set on the fragment before the type check, and a fragment that does
        // not implement IContainer is dropped and null is returned.
        fragment.environment = GundamxFramework.getInstance().environment
        return if (fragment is IContainer) fragment else null
    }

    //下载文件(需要实现)
    override fun downloadFile(url: String, path: String, callback: IGetAbilityExecuteCallback) {
        AppLog.log("ExternalAbilityAdapter downloadFile url: $url, path: $path")
    }

    //获取OAID
    override fun getOaid(callback: IGetAbilityExecuteCallback) {
        callback.callback(AppTrace.getOaid())
    }

    override fun getUmidToken(callback: IGetAbilityExecuteCallback) {
        // The token is not returned here; it reaches the passport callback only when the security
        // module invokes this lambda.
        DiablobaseSecurity.getInstance().getUmidToken { s -> callback.callback(s) }
    }

    override fun getUtdid(callback: IGetAbilityExecuteCallback) {
        callback.callback(DiablobaseApp.getInstance().options.utdid)
    }
}
