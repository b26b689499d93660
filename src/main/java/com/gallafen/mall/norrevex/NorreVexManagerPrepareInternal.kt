/*
 * Finds or installs a component's native libraries for one ABI and reports the result as a
 * LoadOutcome. A matching installed copy that passes its integrity check is reused. Otherwise the
 * variant's artifacts go through a disk-space check, then download into a staging directory,
 * verification and atomic install, publishing state and progress along the way. Older versions are
 * pruned afterwards.
 */
package com.gallafen.mall.norrevex

import android.content.Context
import android.os.StatFs
import com.gallafen.mall.norrevex.api.NorreVexAbi
import com.gallafen.mall.norrevex.api.NorreVexAbiVariant
import com.gallafen.mall.norrevex.api.NorreVexComponentConfig
import com.gallafen.mall.norrevex.api.NorreVexErrorCode
import com.gallafen.mall.norrevex.api.NorreVexPhase
import com.gallafen.mall.norrevex.api.NorreVexSecurityPolicy
import com.gallafen.mall.norrevex.api.NorreVexState
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun NorreVexManager.prepareInternal(
    componentStore: NorreVexStore,
    config: NorreVexComponentConfig,
    abi: NorreVexAbi,
    variant: NorreVexAbiVariant,
    context: Context,
    policy: NorreVexSecurityPolicy
): NorreVexManager.LoadOutcome {
    // If the installed copy fails its integrity check, this block falls through to a fresh
    // download instead of failing.
    componentStore.findInstalledComponent(config.componentId, config.version, abi)?.let { installed ->
        val integrityError = validateInstalledComponentSecurity(installed)
        if (integrityError == null) {
            // A valid copy whose content differs from the config for the same id, version and ABI
            // is an error, not a reason to reinstall.
            if (!matchesInstalledComponent(installed, config, abi)) {
                return failureOutcome(
                    NorreVexErrorCode.INVALID_CONFIG,
                    "同一组件版本对应了不同 SO 内容"
                )
            }
            publishState(config, NorreVexState.READY, abi)
            return NorreVexManager.LoadOutcome.LoadSuccess(
                component = installed,
                reusedInstalled = true
            )
        }
    }

    // Space is checked on the volume holding noBackupFilesDir.
    val totalArtifactBytes = variant.artifacts.sumOf { it.size }
    val availableBytes = StatFs(context.noBackupFilesDir.path).availableBytes
    // Keep 20 MiB of free space after the artifacts are written.
    if (
        availableBytes < 20971520L ||
        totalArtifactBytes > availableBytes - 20971520L
    ) {
        // For example, with 50 MiB free, artifacts may total at most 30 MiB, so 31 MiB lands here.
        return failureOutcome(
            NorreVexErrorCode.INSUFFICIENT_STORAGE,
            "设备可用空间不足"
        )
    }

    val stagingDirectory = componentStore.createStagingDirectory(
        config.componentId,
        config.version,
        abi
    )
    // The finally block deletes the staging directory on every return path, including the early
    // failures.
    try {
        publishState(config, NorreVexState.DOWNLOADING, abi)
        // A timeout yields null, which becomes a timeout failure.
        val downloadResult = withTimeoutOrNull(config.downloadTimeoutMillis) {
            downloadSafely(config, variant, stagingDirectory)
        } ?: return failureOutcome(NorreVexErrorCode.DOWNLOAD_TIMEOUT, "SO 下载超时", true)

        if (downloadResult is NorreVexDownloader.DownloadResult.Failure) {
            return NorreVexManager.LoadOutcome.LoadFailure(downloadResult.error)
        }

        publishState(config, NorreVexState.VERIFYING, abi)
        emitProgress(config, NorreVexPhase.VERIFY, 0)
        // The verifier returns null when the staged artifacts pass.
        NorreVexVerifier.verifyArtifacts(
            config = config,
            variant = variant,
            directory = stagingDirectory,
            policy = policy
        )?.let { error ->
            return NorreVexManager.LoadOutcome.LoadFailure(error)
        }
        emitProgress(config, NorreVexPhase.VERIFY, 100)

        publishState(config, NorreVexState.INSTALLING, abi)
        emitProgress(config, NorreVexPhase.INSTALL, 0)
        // The directory is the final libs location, not staging, and the artifacts are ordered by
        // PrepareLoadOrderComparator.
        val installedComponent = NorreVexInstalledComponent(
            componentId = config.componentId,
            version = config.version,
            jniContractVersion = config.jniContractVersion,
            abi = abi,
            artifacts = variant.artifacts.sortedWith(PrepareLoadOrderComparator()),
            directory = componentStore.libsDirectory(config.componentId, config.version, abi)
        )
        val installed = componentStore.installStagedComponent(stagingDirectory, installedComponent)
        if (!installed) {
            return failureOutcome(
                NorreVexErrorCode.INSTALL_FAILED,
                "SO 原子安装失败"
            )
        }
        emitProgress(config, NorreVexPhase.INSTALL, 100)
        publishState(config, NorreVexState.READY, abi)
        // The previously active version and the new one are kept and every other version is
        // pruned; with no active component, only the new version survives.
        val previous = componentStore.loadActiveComponent(config.componentId)
        val retainVersions = setOfNotNull(previous?.version, config.version)
        componentStore.pruneVersions(config.componentId, retainVersions)
        return NorreVexManager.LoadOutcome.LoadSuccess(
            component = installedComponent,
            reusedInstalled = false
        )
    } finally {
        componentStore.deleteDirectory(stagingDirectory)
    }
}
