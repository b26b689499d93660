package com.gallafen.mall.norrevex

import com.gallafen.mall.norrevex.api.NorreVexAbiVariant
import com.gallafen.mall.norrevex.api.NorreVexComponentConfig
import com.gallafen.mall.norrevex.api.NorreVexPhase
import java.io.File
import kotlinx.coroutines.launch

/**
 * Downloads the variant into the staging directory, relaying progress through the manager's scope.
 * Yields null when no downloader is set.
 */
internal class DownloadOutcomeStep(
    private val manager: NorreVexManager,
    private val config: NorreVexComponentConfig,
    private val variant: NorreVexAbiVariant,
    private val staging: File,
) {
    suspend operator fun invoke(): NorreVexDownloader.DownloadResult? = manager.downloader?.download(
        config = config,
        variant = variant,
        stagingDirectory = staging,
        onProgress = { progress ->
            manager.scope.launch {
                // onProgress is a plain callback, so each update is launched on the manager's
                // scope. The downloader never waits for emission, and cancelling this step's
                // caller does not cancel pending emissions.
                manager.emitProgressFor(
                    config = config,
                    phase = NorreVexPhase.DOWNLOAD,
                    progress = progress,
                )
            }
        },
    )
}
