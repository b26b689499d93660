/*
 * Registers a developer service that, once `init` receives an EnvAdapter, can open the developer
 * tool and, in developer mode, tags traffic with the current environment. `registerMTopIntercept`
 * first writes the environment tag as a cookie on the web host's parent domain. It then adds an
 * mtop interceptor that copies the current DevEnv headers into the instance's request headers
 * before each request continues. `init` must run before `openDevelopersTool` does anything.
 */
package com.gallafen.developers

import android.app.Activity
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import applog.AppLog
import com.gallafen.base.net.host.Env
import com.gallafen.developers.api.EnvAdapter
import com.gallafen.developers.api.IDevelopersService
import com.gallafen.developers.view.DevelopersToolLauncher
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopRequestOptions
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import devenv.DevEnv
import devenv.EnvManager
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.MtopSetting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@ServiceRegister(serviceInterface = IDevelopersService::class)
class DevelopersService : IDevelopersService {

    companion object {
        /**
         * 存储到cookies的request headers的key
         */
        private const val DEVELOPERS_KEY = "dpath_tag"
    }

    var envAdapter: EnvAdapter? = null
    /**
     * Set only by `init`; while it is false, `openDevelopersTool` does nothing.
     */
    private var isDevelopers: Boolean = false

    /**
     * 切换环境的时候，保存Cookie
     * @param tagString 环境字段
     */
    fun changeEnvSaveCookie(tagString: String? = null) {
        if (!Env.isDeveloperMode()) {
            return
        }
        // The cookie work runs on an IO coroutine, so the caller returns before the cookie is
        // written.
        GlobalScope.launch(Dispatchers.IO) {
            // If `init` was never called, domain stays null and is passed as is to `setCookie`.
            var domain: String? = envAdapter?.getWebHost()
            // keep only the parent domain, starting at the first dot
            if (null != domain && domain.contains(".")) {
                // Keeps the text from the first dot on, e.g. "a.b.c" becomes ".b.c", so the cookie
                // covers every subdomain of that parent.
                domain = domain.substring(domain.indexOf(".", 0, false), domain.length)
            }
            val syncManager = CookieSyncManager.getInstance()
            val cookieManager = CookieManager.getInstance()
            if (cookieManager == null) return@launch
            cookieManager.setAcceptCookie(true)
            // Writes "dpath_tag=<tag>"; a null tagString is concatenated as the text "null".
            cookieManager.setCookie(domain, DEVELOPERS_KEY + "=" + tagString)
            syncManager?.sync()

            AppLog.log("DevelopersService changeEnvSaveCookie domain=$domain, cookies=" + cookieManager.getCookie(domain))
        }
    }

    /**
     * 初始化
     * @param envAdapter     业务 EnvAdapter 实现类
     */
    override fun init(envAdapter: EnvAdapter?) {
        isDevelopers = true
        this.envAdapter = envAdapter
    }

    /**
     * 打开研发框
     * @param activity TopActivity
     */
    override fun openDevelopersTool(activity: Activity) {
        if(isDevelopers) {
            DevelopersToolLauncher().launch(activity)
        }
    }

    /**
     * 注册 mtop 拦截器
     * @param instanceId mtop instance id
     */
    override fun registerMTopIntercept(instanceId: String) {
        if (!Env.isDeveloperMode()) {
            return
        }
        //注册拦截器，添加header
        changeEnvSaveCookie(EnvManager.instance.currentEnv().tag())
        // The interceptor reads `currentEnv` on every request, so switching environments later
        // changes the headers without registering again.
        MtopRequestOptions.addInterceptor(DiablobaseData.getInstance().getMtop(instanceId), object : Interceptor {
            override fun intercept(chain: Interceptor.Chain?): MtopResponse? {
                // The cast throws if the current environment is not a DevEnv.
                val result: Map<String, String>? = (EnvManager.instance.currentEnv() as DevEnv).headers()
                result?.forEach {
                    MtopSetting.setParam(instanceId, "HEADER", it.key, it.value)
                }
                return chain?.proceed(chain.request())
            }

            // Async path: the same header setup as `intercept`, then the request is enqueued with
            // the callback instead of returning a response.
            override fun interceptWithCallback(
                chain: Interceptor.Chain?,
                callback: IRemoteBaseListener?
            ) {
                val result: Map<String, String>? = (EnvManager.instance.currentEnv() as DevEnv).headers()
                result?.forEach {
                    MtopSetting.setParam(instanceId, "HEADER", it.key, it.value)
                }
                chain?.enqueue(chain.request(), callback)
            }
        })
    }
}
