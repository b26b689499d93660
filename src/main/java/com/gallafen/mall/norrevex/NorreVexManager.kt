/*
 * A load goes through ensureLoaded, which resolves the ABI, registers the caller's observer and
 * shares one run per component id through singleFlight. Given a resolved ABI, loadInternalFor
 * holds the store's component lock while it checks quarantine, prepares the requested version or
 * falls back to the active one, and then loadInstalled probes, loads, verifies the JNI contract
 * and marks the version active. Each stage writes the component's snapshot into states through
 * publishState, fail or the final success, and getSnapshot reads it. initialize must come first:
 * until it sets context, policy and store, loadInternalFor fails with NOT_INITIALIZED and prefetch
 * does nothing.
 */
package com.gallafen.mall.norrevex

import android.content.Context
import com.gallafen.mall.norrevex.api.NorreVexAbi
import com.gallafen.mall.norrevex.api.NorreVexAbiVariant
import com.gallafen.mall.norrevex.api.NorreVexComponentConfig
import com.gallafen.mall.norrevex.api.NorreVexError
import com.gallafen.mall.norrevex.api.NorreVexErrorCode
import com.gallafen.mall.norrevex.api.NorreVexLoadResult
import com.gallafen.mall.norrevex.api.NorreVexPhase
import com.gallafen.mall.norrevex.api.NorreVexPostLoadVerifier
import com.gallafen.mall.norrevex.api.NorreVexProbeMode
import com.gallafen.mall.norrevex.api.NorreVexProgress
import com.gallafen.mall.norrevex.api.NorreVexProgressObserver
import com.gallafen.mall.norrevex.api.NorreVexSecurityPolicy
import com.gallafen.mall.norrevex.api.NorreVexState
import com.gallafen.mall.norrevex.api.NorreVexStateSnapshot
import com.gallafen.mall.norrevex.api.NorreVexVersionPolicy
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs a native component's life: resolve the device ABI, reuse or download, verify and install
 * its .so files (NorreVexStore, NorreVexDownloader, NorreVexVerifier), optionally probe them in a
 * second process, load them and check the caller's JNI contract. Concurrent requests for one
 * component share one run; the per-component state is kept for getSnapshot.
 */
internal class NorreVexManager {

    /**
     * Result of preparing a component before loading: success carries the installed component and
     * whether it was reused rather than freshly installed, which becomes cacheHit; failure carries
     * the error that fail records.
     */
    sealed class LoadOutcome {
        data class LoadSuccess(
            val component: NorreVexInstalledComponent,
            val reusedInstalled: Boolean
        ) : LoadOutcome()

        data class LoadFailure(val error: NorreVexError) : LoadOutcome()
    }

    /**
     * SupervisorJob keeps one failed child, such as a single prefetch, from cancelling the other
     * coroutines; the IO dispatcher suits the blocking file, network and load work.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Created by initialize; null before it.
     */
    var downloader: NorreVexDownloader? = null
        private set

    /**
     * These stay null until initialize; checkConfig, validateInstalledComponentSecurity and
     * loadInternalFor turn a missing value into NOT_INITIALIZED.
     */
    private var context: Context? = null
    private var policy: NorreVexSecurityPolicy? = null
    private var store: NorreVexStore? = null
    /**
     * Latest snapshot per component id, written by publishState, fail and a successful load; it
     * lasts only as long as this manager.
     */
    private val states = ConcurrentHashMap<String, NorreVexStateSnapshot>()
    /**
     * At most one observer per component: a later caller's observer replaces an earlier one, so
     * progress goes to whoever registered last.
     */
    private val observers = ConcurrentHashMap<String, NorreVexProgressObserver>()
    /**
     * Keyed by component id alone, so requests for two versions of one component share a key.
     */
    private val singleFlight = NorreVexSingleFlight<String, NorreVexLoadResult>(scope)
    private val abiResolver = NorreVexAbiResolver()
    private val nativeLoader = NorreVexNativeLoader()

    fun initialize(context: Context, securityPolicy: NorreVexSecurityPolicy) {
        // Keeping the application context, when there is one, holds no activity alive through this
        // long-lived manager.
        val app = context.applicationContext ?: context
        this.context = app
        policy = securityPolicy
        // Files live under noBackupFilesDir, outside device backups; calling initialize again
        // replaces store and downloader.
        store = NorreVexStore(File(app.noBackupFilesDir, "norrevex"))
        downloader = NorreVexDownloader()
    }

    suspend fun ensureLoaded(
        config: NorreVexComponentConfig,
        observer: NorreVexProgressObserver?,
        postLoadVerifier: NorreVexPostLoadVerifier?
    ): NorreVexLoadResult {
        // With no usable ABI the call fails at once, before any observer is registered, and the
        // snapshot is FAILED with no ABI.
        val abi = abiResolver.resolveAbi()
            ?: return failure(config, NorreVexErrorCode.UNSUPPORTED_ABI, "设备架构不支持")
        // Registered before the run starts so emitProgressFor finds it from the first phase on.
        observer?.let { observers[config.componentId] = it }
        try {
            return singleFlight.runDeduplicated(config.componentId) {
                EnsureLoadedStep(this, config, abi, postLoadVerifier)()
            }
        } finally {
            // The two-argument remove drops the entry only if it is still this caller's observer,
            // so finishing does not unregister one a later caller put in its place.
            observer?.let { observers.remove(config.componentId, it) }
        }
    }

    /** Downloads and installs, without loading, each component marked preload. */
    fun prefetch(configs: List<NorreVexComponentConfig>) {
        // Each preload component gets its own coroutine; the method returns at once and reports no
        // outcome to the caller.
        configs.filter { it.preload }.forEach { config ->
            scope.launch {
                val abi = abiResolver.resolveAbi() ?: return@launch
                // These components take the whole ensureLoaded path, with no observer and no JNI
                // verifier.
                if (config.loadAfterPrefetch) {
                    ensureLoaded(config, null, null)
                    return@launch
                }
                val componentStore = store ?: return@launch
                // An error from checkConfig makes the let return from the coroutine; only a null
                // error reaches the elvis, where first cannot throw because checkConfig has just
                // confirmed a variant for this ABI.
                val variant = checkConfig(config, abi)?.let { return@launch }
                    ?: config.abiVariants.first { it.abi == abi }
                // Runs under withComponentLock for the same component id, as loadInternalFor does.
                componentStore.withComponentLock(config.componentId) {
                    prepareChecked(componentStore, config, abi, variant)
                }
            }
        }
    }

    fun getSnapshot(componentId: String): NorreVexStateSnapshot {
        // Without a run in this manager the state reads NOT_INSTALLED even when the store holds an
        // active version, which is still reported; before initialize that version is null.
        return states[componentId] ?: NorreVexStateSnapshot(
            componentId = componentId,
            state = NorreVexState.NOT_INSTALLED,
            activeVersion = store?.loadActiveComponent(componentId)?.version
        )
    }

    suspend fun loadInternalFor(
        config: NorreVexComponentConfig,
        abi: NorreVexAbi,
        verifier: NorreVexPostLoadVerifier?
    ): NorreVexLoadResult {
        // Failing here records a snapshot with no ABI.
        val appContext = context
        val componentStore = store
        if (appContext == null || componentStore == null) {
            return failure(config, NorreVexErrorCode.NOT_INITIALIZED, "组件加载器未初始化")
        }
        publishState(config, NorreVexState.RESOLVING_ABI, abi)
        emitProgress(config, NorreVexPhase.RESOLVE, 0)
        // Config errors are recorded with the ABI; after this check the following first cannot
        // throw.
        checkConfig(config, abi)?.let { return fail(config, it, abi) }
        val variant = config.abiVariants.first { it.abi == abi }
        // The process name is the marker passed to the store's load-pending calls.
        val marker = ProcessNameResolver.getSafeProcessName(appContext)
        // Preparation, probe, load and verification all run inside this one hold of the component
        // lock.
        return componentStore.withComponentLock(config.componentId) {
            publishState(config, NorreVexState.CHECKING_LOCAL, abi)
            emitProgress(config, NorreVexPhase.LOCAL_CHECK, 0)
            // Runs before the quarantine check so whatever it records about an earlier interrupted
            // load counts in this decision.
            componentStore.recoverInterruptedLoad(config.componentId, marker)
            var updatePending = false
            // A quarantined requested version is never prepared; it goes straight to the fallback
            // below.
            val outcome = if (componentStore.isQuarantined(config.componentId, config.version, abi)) {
                failureOutcome(NorreVexErrorCode.VERSION_QUARANTINED, "组件版本已隔离")
            } else {
                prepareChecked(componentStore, config, abi, variant)
            }
            val prepared = when (outcome) {
                is LoadOutcome.LoadSuccess -> outcome
                is LoadOutcome.LoadFailure -> {
                    // The last active version stands in while the requested one cannot be had.
                    val active = componentStore.loadActiveComponent(config.componentId)
                        ?.takeIf {
                            // Fallback needs the ALLOW_ACTIVE_FALLBACK policy, the same ABI and
                            // JNI contract version, a version not quarantined and files that pass
                            // verification. Example: request 2.1 quarantined, active 2.0 meeting
                            // the rest, so 2.0 loads with cacheHit and updatePending true; any
                            // unmet condition returns the original error.
                            config.versionPolicy == NorreVexVersionPolicy.ALLOW_ACTIVE_FALLBACK &&
                                it.abi == abi && it.jniContractVersion == config.jniContractVersion &&
                                !componentStore.isQuarantined(it.componentId, it.version, abi) &&
                                validateInstalledComponentSecurity(it) == null
                        } ?: return@withComponentLock fail(config, outcome.error, abi)
                    updatePending = true
                    LoadOutcome.LoadSuccess(active, reusedInstalled = true)
                }
            }
            loadInstalled(componentStore, config, prepared, verifier, marker, updatePending)
        }
    }

    private suspend fun loadInstalled(
        componentStore: NorreVexStore,
        config: NorreVexComponentConfig,
        prepared: LoadOutcome.LoadSuccess,
        verifier: NorreVexPostLoadVerifier?,
        marker: String,
        updatePending: Boolean
    ): NorreVexLoadResult {
        val installed = prepared.component
        val abi = installed.abi
        val files = installed.artifactFiles
        // Only SECONDARY_PROCESS probes; context is non-null since loadInternalFor, the sole
        // caller, returned early otherwise. A failed probe quarantines this version, so later
        // requests for it go to the fallback.
        if (config.probeMode == NorreVexProbeMode.SECONDARY_PROCESS) {
            publishState(config, NorreVexState.PROBING, abi)
            emitProgress(config, NorreVexPhase.PROBE, 0)
            if (!NorreVexProbeClient(context!!).probe(files, config.loadTimeoutMillis)) {
                componentStore.quarantine(installed.componentId, installed.version, abi, "probe_crashed")
                return fail(config, NorreVexError(NorreVexErrorCode.PROBE_CRASHED, "SO 试加载失败"), abi)
            }
        }
        publishState(config, NorreVexState.LOADING, abi)
        emitProgress(config, NorreVexPhase.LOAD, 0)
        // The marker outlives a process that dies inside System.load; the next run quarantines.
        componentStore.markProcessLoading(installed, marker)
        // withTimeoutOrNull gives null on timeout; that case clears the marker and fails as
        // retryable without quarantining the version.
        val loaded = withTimeoutOrNull(config.loadTimeoutMillis) { nativeLoader.load(files) }
        if (loaded == null) {
            componentStore.clearLoadPending(installed.componentId, marker)
            return fail(config, NorreVexError(NorreVexErrorCode.LOAD_TIMEOUT, "SO 加载超时", true), abi)
        }
        // Cleared before the throwable check, so a load that threw leaves no pending marker
        // either.
        componentStore.clearLoadPending(installed.componentId, marker)
        loaded.throwable?.let {
            NorreVexLogger.logError(config.componentId, "load", NorreVexErrorCode.LOAD_FAILED.name, it)
            // The version is quarantined whether or not some libraries loaded; with loadedCount 1
            // the code is RESTART_REQUIRED and fail records that state, with 0 it is LOAD_FAILED
            // and the state FAILED.
            componentStore.quarantine(installed.componentId, installed.version, abi, "load_failed")
            // Libraries already in the process stay there until it restarts.
            val code = if (loaded.loadedCount > 0) NorreVexErrorCode.RESTART_REQUIRED else NorreVexErrorCode.LOAD_FAILED
            return fail(config, NorreVexError(code, "SO 加载失败"), abi)
        }
        emitProgress(config, NorreVexPhase.LOAD, 100)
        if (verifier != null) {
            publishState(config, NorreVexState.VERIFYING_JNI, abi)
            emitProgress(config, NorreVexPhase.JNI_VERIFY, 0)
            // A JNI mismatch fails without quarantining and before the version is marked active.
            if (!VerifiedStep(verifier)()) {
                return fail(config, NorreVexError(NorreVexErrorCode.JNI_CONTRACT_MISMATCH, "JNI 契约校验失败"), abi)
            }
        }
        // Reached only after loading and any verification succeed.
        ActiveMarkedStep(componentStore, installed)()
        // Written directly rather than through publishState because only here does activeVersion
        // become the loaded version; every other write carries the previous one forward.
        states[config.componentId] = NorreVexStateSnapshot(
            componentId = config.componentId,
            state = NorreVexState.LOADED,
            requestedVersion = config.version,
            activeVersion = installed.version,
            abi = abi
        )
        NorreVexLogger.logDebug(config.componentId, "load", "version=${installed.version}")
        return NorreVexLoadResult.Success(
            componentId = config.componentId,
            requestedVersion = config.version,
            loadedVersion = installed.version,
            abi = abi,
            cacheHit = prepared.reusedInstalled,
            updatePending = updatePending
        )
    }

    /** The component's configuration, app version and ABI checks; null when all pass. */
    private fun checkConfig(config: NorreVexComponentConfig, abi: NorreVexAbi): NorreVexError? {
        val securityPolicy = policy
            ?: return NorreVexError(NorreVexErrorCode.NOT_INITIALIZED, "组件加载器未初始化")
        // An unreadable app version reaches this validation as 0.
        NorreVexVerifier.validateComponent(config, securityPolicy, appVersionCode())?.let { return it }
        // Callers rely on this check before calling first on the variants.
        if (config.abiVariants.none { it.abi == abi }) {
            return NorreVexError(NorreVexErrorCode.UNSUPPORTED_ABI, "组件不含当前设备架构")
        }
        return null
    }

    /** Installs the variant unless it is installed; downloads only as the network policy allows. */
    private suspend fun prepareChecked(
        componentStore: NorreVexStore,
        config: NorreVexComponentConfig,
        abi: NorreVexAbi,
        variant: NorreVexAbiVariant
    ): LoadOutcome {
        // The network policy matters only when nothing is installed for this version and ABI.
        // context and policy are set here: loadInternalFor checked context and ran checkConfig
        // first, and prefetch gets here only with a store, which initialize sets together with
        // both.
        if (componentStore.findInstalledComponent(config.componentId, config.version, abi) == null &&
            !NetworkPolicyChecker(context!!).isPolicySatisfied(config.networkPolicy)
        ) {
            // Retryable, since another network may satisfy the policy.
            return failureOutcome(NorreVexErrorCode.NETWORK_NOT_ALLOWED, "当前网络不允许下载", true)
        }
        return prepareInternal(componentStore, config, abi, variant, context!!, policy!!)
    }

    fun validateInstalledComponentSecurity(installed: NorreVexInstalledComponent): NorreVexError? {
        val securityPolicy = policy
            ?: return NorreVexError(NorreVexErrorCode.NOT_INITIALIZED, "组件加载器未初始化")
        // Rebuilds a config from the installed component; its first variant gives the expected
        // files that verifyArtifacts checks the directory against, and null means the files pass.
        val installedConfig = installed.toComponentConfig()
        return NorreVexVerifier.verifyArtifacts(
            installedConfig, installedConfig.abiVariants.first(), installed.directory, securityPolicy
        )
    }

    /** Same files (all but the download URL, which the install does not keep) and JNI contract. */
    fun matchesInstalledComponent(
        installed: NorreVexInstalledComponent,
        config: NorreVexComponentConfig,
        abi: NorreVexAbi
    ): Boolean {
        val variant = config.abiVariants.firstOrNull { it.abi == abi } ?: return false
        // Both lists are sorted by file name so order does not matter: config [b.so, a.so] matches
        // installed [a.so, b.so] when every other field of each file agrees. No variant for the
        // ABI means no match.
        return installed.jniContractVersion == config.jniContractVersion &&
            installed.artifacts.sortedBy { it.fileName } == variant.artifacts.map { it.copy(url = "") }.sortedBy { it.fileName }
    }

    /**
     * Not retryable unless the caller says so.
     */
    fun failureOutcome(code: NorreVexErrorCode, message: String, retryable: Boolean = false): LoadOutcome =
        LoadOutcome.LoadFailure(NorreVexError(code, message, retryable))

    /**
     * Keeps the previous activeVersion, so progress states do not lose which version is active.
     */
    fun publishState(config: NorreVexComponentConfig, state: NorreVexState, abi: NorreVexAbi?) {
        states[config.componentId] = NorreVexStateSnapshot(
            componentId = config.componentId,
            state = state,
            requestedVersion = config.version,
            activeVersion = states[config.componentId]?.activeVersion,
            abi = abi
        )
    }

    suspend fun downloadSafely(
        config: NorreVexComponentConfig,
        variant: NorreVexAbiVariant,
        staging: File
    ): NorreVexDownloader.DownloadResult {
        // A null from the step becomes a NOT_INITIALIZED failure.
        return try {
            DownloadOutcomeStep(this, config, variant, staging)()
                ?: NorreVexDownloader.DownloadResult.Failure(
                    NorreVexError(NorreVexErrorCode.NOT_INITIALIZED, "组件下载器未初始化")
                )
        } catch (e: CancellationException) {
            // Rethrown so cancellation, including a timeout, still stops the coroutine instead of
            // turning into a download failure.
            throw e
        } catch (e: Throwable) {
            // Any other throwable is logged and becomes a retryable DOWNLOAD_FAILED.
            NorreVexLogger.logError(config.componentId, "download", NorreVexErrorCode.DOWNLOAD_FAILED.name, e)
            NorreVexDownloader.DownloadResult.Failure(
                NorreVexError(NorreVexErrorCode.DOWNLOAD_FAILED, "SO 下载异常", true)
            )
        }
    }

    suspend fun emitProgress(config: NorreVexComponentConfig, phase: NorreVexPhase, percent: Int) {
        emitProgressFor(config = config, phase = phase, progress = percent)
    }

    suspend fun emitProgressFor(config: NorreVexComponentConfig, phase: NorreVexPhase, progress: Int) {
        // Without a registered observer nothing is computed.
        val observer = observers[config.componentId] ?: return
        val abi = abiResolver.resolveAbi()
        // Sum of the artifact sizes for the current ABI, 0 when it has no variant.
        val totalBytes = config.abiVariants.firstOrNull { it.abi == abi }?.artifacts?.sumOf { it.size } ?: 0L
        // Downloaded bytes are estimated from the percentage, and only in the DOWNLOAD phase:
        // 4,000,000 total bytes at 25 give 1,000,000; multiplying before dividing keeps the result
        // exact to the percent.
        observer.onProgress(
            NorreVexProgress(
                componentId = config.componentId,
                phase = phase,
                percent = progress,
                downloadedBytes = if (phase == NorreVexPhase.DOWNLOAD) totalBytes * progress / 100 else 0L,
                totalBytes = totalBytes
            )
        )
    }

    private fun fail(config: NorreVexComponentConfig, error: NorreVexError, abi: NorreVexAbi?): NorreVexLoadResult {
        states[config.componentId] = NorreVexStateSnapshot(
            componentId = config.componentId,
            state = when (error.code) {
                // Quarantine and probe-crash errors show as QUARANTINED, RESTART_REQUIRED as
                // itself, everything else as FAILED, including LOAD_FAILED although that version
                // is quarantined in the store.
                NorreVexErrorCode.VERSION_QUARANTINED, NorreVexErrorCode.PROBE_CRASHED -> NorreVexState.QUARANTINED
                NorreVexErrorCode.RESTART_REQUIRED -> NorreVexState.RESTART_REQUIRED
                else -> NorreVexState.FAILED
            },
            requestedVersion = config.version,
            activeVersion = states[config.componentId]?.activeVersion,
            abi = abi,
            errorCode = error.code
        )
        NorreVexLogger.logError(config.componentId, "ensureLoaded", error.code.name)
        return NorreVexLoadResult.Failure(error)
    }

    /**
     * Never retryable; used for the early exits.
     */
    private fun failure(config: NorreVexComponentConfig, code: NorreVexErrorCode, message: String) =
        fail(config, NorreVexError(code, message), null)

    private fun appVersionCode(): Int {
        // 0 before initialize or when the lookup throws; the int versionCode is read despite its
        // deprecation.
        val appContext = context ?: return 0
        return try {
            @Suppress("DEPRECATION")
            appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }
    }
}
