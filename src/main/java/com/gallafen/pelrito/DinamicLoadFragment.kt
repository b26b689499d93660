/*
 * Loads a DinamicX page description and hosts it in a child fragment. initData picks the source
 * from the bundle: an mtop request from "requestInfo", optionally with "bizParams" merged in, or
 * else a JSON "url". It then starts the matching view model load. onInitView observes the view
 * model's loadStatus, maps it to loading, error or content states, and on success swaps in
 * DinamicFrameLayoutFragment with the data string. The DinamicLoadStepListener callbacks only log,
 * and every event goes through bizLogBuilder so all events from one load share the same id.
 */
package com.gallafen.pelrito

import AppLog.Logger3
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.template.TemplateInfo
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult as ApiRegistry
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.pelrito.api.DinamicLoadStepListener
import com.gallafen.pelrito.viewmodel.DinamicLoadViewModel
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.library.base.util.JsonUtils
import java.util.LinkedHashMap

class DinamicLoadFragment : BaseDataFragment(), DinamicLoadStepListener {

    private val TAG = "DinamicLoadFragment"

    /**
     * NewInstanceFactory builds the view model reflectively, so DinamicLoadViewModel needs a
     * no-argument constructor.
     */
    private val viewModel by viewModels<DinamicLoadViewModel>(factoryProducer = { ViewModelProvider.NewInstanceFactory() })

    /**
     * Uptime millis set in initData. It is the base for every logged duration and is also sent as
     * the event "id".
     */
    private var loadStartTime = 0L

    /**
     * This stays null on the url path and the empty-bundle path, so k1 and k2 are logged as null
     * there.
     */
    private var requestInfo: JSONObject? = null

    /**
     * Builds a tech event carrying the request api and version, the template name, version and
     * URL, and the load id. Callers add extra args and commit.
     */
    private fun bizLogBuilder(
        action: String,
        template: TemplateInfo?
    ): BizLogBuilder {
        return BizLogBuilder.createTech(action).setPage(bizLogPageName)
            .addArg("k1", requestInfo?.getString("api"))
            .addArg("k2", requestInfo?.getString("v"))
            .addArg("k3", template?.name)
            .addArg("k4", template?.version)
            .addArg("k5", template?.templateUrl)
            .addArg("id", loadStartTime)
    }

    override fun getBizLogPageName(): String? {
        return viewModel.getPageName()
    }

    override fun getContentLayout(): Int {
        return LayoutIds.contentLayout
    }

    override fun getPageBgColor(): Int {
        return super.getPageBgColor()
    }

    /**
     * Copies the view model's stat args into an ordered map and replaces null values with "". For
     * example, {a=null, b=1} becomes {a="", b=1}. It returns null when the view model has no args.
     */
    override val pageViewExtArgs: Map<String, Any>? get() {
        val pageArgs = viewModel.getPageStatArgs() ?: return null
        val map = LinkedHashMap<String, Any>()
        for (k in pageArgs.keys) {
            map[k] = pageArgs[k] ?: ""
        }
        return map
    }

    override fun ignoreAutoPageStat(): Boolean {
        return false
    }

    override fun initData() {
        loadStartTime = SystemClock.uptimeMillis()
        val b = bundleWrapper.getBundle()
        // "requestInfo" wins over "url". If both keys are present, the URL is never loaded.
        if (b?.containsKey("requestInfo") == true) {
            requestInfo = JsonUtils.parseBean(
                bundleWrapper.getString("requestInfo"),
                JSONObject::class.java
            )
            val bizParams = JsonUtils.parseBean(
                bundleWrapper.getString("bizParams"),
                JSONObject::class.java
            )
            // A parsed bizParams replaces any "bizParams" already in requestInfo. If requestInfo
            // itself parsed to null, the put is skipped.
            if (bizParams != null) {
                Logger3.info("$TAG, override bizParams")
                requestInfo?.put("bizParams", bizParams)
            }
            Logger3.info("$TAG, request= $requestInfo")
            bizLogBuilder("dx_load_start", null).commit2()
            viewModel.loadFromMtop(requestInfo)
        } else if (bundleWrapper.getBundle()?.containsKey("url") == true) {
            val url = bundleWrapper.getString("url")
            Logger3.info("$TAG, load url= $url")
            bizLogBuilder("dx_load_start", null).addArg("url", url).commit2()
            viewModel.loadJsonUrl(url)
        } else {
            Logger3.warn("$TAG, empty bundle!!!")
            // A bundle with neither key is reported like any other failure: the error view shows
            // and a template-less fail event is logged.
            onDinamicLoadFail(null, "empty_bundle", "empty_bundle")
        }
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Drops the state saved under this key before super.onCreate sees the bundle. The child
        // fragment is then rebuilt only through a fresh load.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments")
        }

        super.onCreate(savedInstanceState)
    }

    override fun isTransparent(): Boolean {
        return super.isTransparent()
    }

    override fun onDinamicLoadFail(
        template: TemplateInfo?,
        errorCode: String,
        errorMessage: String
    ) {
        Logger3.warn("$TAG, onDinamicLoadFail $errorCode $errorMessage, template=$template")
        // The error view is shown before logging, for both listener failures and view model errors
        // routed here.
        showError()
        bizLogBuilder("dx_load_fail", template)
            .addArg("code", errorCode)
            .addArg("message", errorMessage)
            .commit2()
    }

    override fun onDinamicLoadStep(
        template: TemplateInfo?,
        stepName: String,
        args: Map<String, *>?
    ) {
        Logger3.d("$TAG, onDinamicLoadStep template=$template, step=$stepName, args=$args")
        bizLogBuilder("dx_load_$stepName", template)
            .addMapArgs(args)
            .commit2()
    }

    override fun onDinamicLoadSuccess(template: TemplateInfo?) {
        showContent()
        loadComplete()
        // Measured from initData, so it covers the request, the template download and rendering.
        val loadTime = SystemClock.uptimeMillis() - loadStartTime
        bizLogBuilder("dx_load_success", template)
            .addArg("duration", loadTime)
            .commit2()
        Logger3.d("$TAG, onDinamicLoadSuccess time=$loadTime, template=$template")
    }

    override fun onDinamicTemplateDownloadStart(template: TemplateInfo?) {
        Logger3.d("$TAG, onDinamicTemplateDownloadStart template=$template")
        bizLogBuilder("dx_load_template_download_start", template)
            .commit2()
    }

    /**
     * The duration is supplied by the caller rather than computed from loadStartTime.
     */
    override fun onDinamicTemplateDownloadSuccess(template: TemplateInfo?, duration: Long) {
        Logger3.d("$TAG, onDinamicTemplateDownloadSuccess template=$template, duration=$duration")
        bizLogBuilder("dx_load_template_download_success", template)
            .addArg("duration", duration)
            .commit2()
    }

    override fun lightStatusBar(): Boolean? {
        // Defaults to true when the bundle has no "lightStatusBar" entry.
        return bundleWrapper.getBoolean("lightStatusBar", true)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onInitView(view: View) {
        viewModel.loadStatus.observe(this) {
            when (it) {
                is ApiRegistry.Loading -> showLoading()
                is ApiRegistry.Success -> {
                    // The child is created by class name through environment and receives the
                    // loaded data as a string under "data".
                    val fg: BaseFragment = environment.loadFragment("com.gallafen.pelrito.DinamicFrameLayoutFragment")
                    val b = Bundle()
                    b.putString("data", it.data)
                    fg.setBundleArguments(b)
                    // commitAllowingStateLoss lets the replace go through even after state has
                    // been saved, where commit() would throw.
                    childFragmentManager.beginTransaction()
                        .replace(ViewIds.containerId, fg)
                        .commitAllowingStateLoss()
                    // Logs the time from loadStartTime until the data reached this observer,
                    // before the child has rendered anything.
                    bizLogBuilder("dx_load_mtop_success", null)
                        .addArg("duration", SystemClock.uptimeMillis() - loadStartTime)
                        .commit2()
                }
                is ApiRegistry.Error -> onDinamicLoadFail(null, it.code, it.message)
                is ApiRegistry.ErrorThrowable -> onDinamicLoadFail(null, it.code, it.message)
            }
        }
    }
}
