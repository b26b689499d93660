/*
 * Builds a DinamicX engine for a fragment, registers the app's atomic events, event handler and
 * data parsers on it, and passes the fragment's lifecycle events on to it. Callers get templates
 * through fetchTemplate. A cache hit calls the listener at once. A miss queues the listener under
 * the template identifier and starts at most one download per identifier. The engine's
 * notification listener reports the download, then empties that identifier's queue, calling
 * onTemplateFetched on success or onTemplateDownloadFail on failure.
 */
package com.gallafen.pelrito.card

import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.pelrito.ability.DiabloEventAbility
import com.gallafen.pelrito.ability.DiabloMtopAbility
import com.gallafen.pelrito.ability.TryNextAbility
import com.gallafen.pelrito.api.DXCardEngine
import com.gallafen.pelrito.event.JymDXEventHandler
import com.gallafen.pelrito.parser.DXDataParserDiabloStatusHight
import com.gallafen.pelrito.parser.DXDataParserScreenHeight
import com.gallafen.pelrito.parser.DXDataParserUrlgetsize
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.taobao.android.dinamic.tempate.DTemplateManager
import com.taobao.android.dinamicx.DXEngineConfig
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.monitor.DXAppMonitor
import com.taobao.android.dinamicx.template.download.DXTemplateItem
import com.taobao.android.dinamicx.template.utils.DXHashUtil
import logging.Logger3

/**
 * Owns one PelriTo engine per fragment and forwards the fragment's lifecycle to it. Template
 * fetches that miss the cache are downloaded once per identifier, and every waiting listener is
 * called when the result arrives.
 */
class DXCardEngineImpl(fragment: BaseFragment) : DXCardEngine, LifecycleEventObserver {

    /**
     * Waiting listeners keyed by template identifier. An entry is removed as a whole when its
     * download finishes or fails.
     */
    private val templateListeners = mutableMapOf<String, ArrayList<TemplateListener>>()
    /**
     * Identifiers with a download in flight, so later callers for the same template only join the
     * listener list.
     */
    private val downloadingTemplates = mutableListOf<String>()
    /**
     * Start time of the latest download of any template, used only as a fallback when an
     * identifier has no entry in templateDownloadStartTimes.
     */
    private var templateDownloadStartTime = 0L
    private val templateDownloadStartTimes = mutableMapOf<String, Long>()
    val dxEngine: DinamicXEngine
    /**
     * requireContext throws if the fragment is not attached, so this object can only be built
     * while it is attached.
     */
    val context: Context = fragment.requireContext()
    /**
     * Creates the list for an identifier on first use and skips a listener already in it, so
     * repeated fetches from one caller produce a single callback.
     */
    private fun registerTemplateListener(template: DXTemplateItem, listener: TemplateListener) {
        val key = template.identifier
        var listeners = templateListeners[key]
        if (listeners == null) {
            listeners = arrayListOf()
            templateListeners[key] = listeners
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Downloads when nothing is cached or the cached version is older: cached 3 against requested
     * 5 downloads, while cached 5 against requested 3 is served from cache. On a hit the callback
     * runs synchronously before this returns.
     */
    fun fetchTemplate(origin: DXTemplateItem, listener: TemplateListener) {
        val template = dxEngine.fetchTemplate(origin)
        if (template == null || template.version < origin.version) {
            registerTemplateListener(origin, listener)
            // A second fetch for an identifier already downloading only adds its listener and logs
            // no second start event.
            if (!downloadingTemplates.contains(origin.identifier)) {
                Logger3.info("DXCardEngineImpl 未命中缓存 called with: template = $origin, 开始下载...")
                downloadingTemplates.add(origin.identifier)
                templateDownloadStartTime = SystemClock.uptimeMillis()
                templateDownloadStartTimes[origin.identifier] = templateDownloadStartTime
                dxEngine.downLoadTemplates(listOf(origin))
                BizLogBuilder.createTech("dx_card_template_download_start")
                    .addArg("name", origin.name)
                    .addArg("url", origin.templateUrl)
                    .addArg("k1", origin.version)
                    .commit2()
            }
        } else {
            Logger3.info("DXCardEngineImpl 命中缓存 called with: template = $template")
            listener.onTemplateFetched(template)
        }
    }


    init {

        val dxConfig: DXEngineConfig = DXEngineConfig.Builder("jymall")
            .withDowngradeType(1)
            .build()

        val diabloPageAdapter = HybridContainerAdapter(fragment)
        // The property has no initializer, so it must be assigned here before the registrations
        // below use it.
        dxEngine = DinamicXEngine(dxConfig)
        // Atomic events and data parsers are keyed by fixed numeric keys, while the event handler
        // below computes its key from a name at runtime.
        dxEngine.registAtomicEvent(
            -2781863398794399499L,
            DiabloMtopAbility.Builder(diabloPageAdapter)
        )
        dxEngine.registAtomicEvent(
            6677349506738662744L,
            DiabloEventAbility.Builder(diabloPageAdapter)
        )
        dxEngine.registAtomicEvent(
            5362926630435829893L,
            TryNextAbility.Builder()
        )


        dxEngine.registerEventHandler(DXHashUtil.hash("jym_common_click"), JymDXEventHandler(diabloPageAdapter))
        dxEngine.registerDataParser(-2428863244046679720L, DXDataParserUrlgetsize())
        dxEngine.registerDataParser(493265608420540404L, DXDataParserDiabloStatusHight())
        dxEngine.registerDataParser(-2779958080420666907L, DXDataParserScreenHeight())

      DTemplateManager.templateManagerWithModule("jymall").setCacheStrategy(DTemplateManager.CacheStrategy.STRATEGY_DEFAULT)
        DXAppMonitor.setMonitorLevel(1)

        // One callback can report several templates, each handled on its own as finished or
        // failed.
        dxEngine.registerNotificationListener { result ->
            result.finishedTemplateItems?.forEach { template ->
                val duration = SystemClock.uptimeMillis() -
                    (templateDownloadStartTimes.remove(template.identifier) ?: templateDownloadStartTime)
                Logger3.info("DXCardEngineImpl download finished time=$duration, $template")
                BizLogBuilder.createTech("dx_card_template_download_success")
                    .addArg("name", template.name)
                    .addArg("url", template.templateUrl)
                    .addArg("k1", template.version)
                    .addArg("duration", duration)
                    .commit2()
                downloadingTemplates.remove(template.identifier)
                // Removing the list before the loop means each waiting listener is called once and
                // later fetches start over.
                templateListeners.remove(template.identifier)?.forEach { listener ->
                    listener.onTemplateFetched(template)
                }
            }

            result.failedTemplateItems?.forEach { template ->
                Logger3.error("DXCardEngineImpl download failed 下载模版失败 $template")

                BizLogBuilder.createTech("dx_card_template_download_failed")
                    .addArg("name", template.name)
                    .addArg("url", template.templateUrl)
                    .addArg("k1", template.version)
                    .commit2()
                downloadingTemplates.remove(template.identifier)
                // Listeners are dropped after a failure, so a retry needs a new fetchTemplate
                // call.
                templateListeners.remove(template.identifier)?.forEach { listener ->
                    listener.onTemplateDownloadFail(template)
                }
            }
        }

        // Registered last, after the engine is fully set up. The lifecycle replays events up to
        // the fragment's current state, so the engine catches up even if the fragment is already
        // started or resumed.
        fragment.lifecycle.addObserver(this)




    }

    /**
     * Each lifecycle event maps to the engine call of the same name, so the engine's state follows
     * the fragment's.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                Logger3.info("DXCardEngineImpl onCreate")
                dxEngine.onCreate()
            }

            Lifecycle.Event.ON_START -> {
                Logger3.info("DXCardEngineImpl onStart")
                dxEngine.onStart()
            }

            Lifecycle.Event.ON_RESUME -> {
                Logger3.info("DXCardEngineImpl onResume")
                dxEngine.onResume()
            }

            Lifecycle.Event.ON_PAUSE -> {
                Logger3.info("DXCardEngineImpl onPause")
                dxEngine.onPause()
            }

            Lifecycle.Event.ON_STOP -> {
                Logger3.info("DXCardEngineImpl onStop")
                dxEngine.onStop()
            }

            Lifecycle.Event.ON_DESTROY -> {
                Logger3.info("DXCardEngineImpl onDestroy")
                dxEngine.onDestroy()
            }

            Lifecycle.Event.ON_ANY -> {
                Logger3.info("DXCardEngineImpl onAny")
            }

            else -> Logger3.info("DXCardEngineImpl else $event")
        }
    }

    /**
     * Removes the listener from every identifier's list but keeps the keys, so a later download
     * result still clears them.
     */
    fun unregisterTemplateListener(listener: TemplateListener) {
        templateListeners.forEach {
            it.value.remove(listener)
        }
    }
}
