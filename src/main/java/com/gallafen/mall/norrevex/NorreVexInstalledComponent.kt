/*
 * Describes a component already unpacked into a directory for a single ABI, listing its artifact
 * files in load order and turning it back into a component config.
 */
package com.gallafen.mall.norrevex

import com.gallafen.mall.norrevex.api.NorreVexAbi
import com.gallafen.mall.norrevex.api.NorreVexAbiVariant
import com.gallafen.mall.norrevex.api.NorreVexArtifact
import com.gallafen.mall.norrevex.api.NorreVexComponentConfig
import java.io.File

internal data class NorreVexInstalledComponent(
    val componentId: String,
    val version: String,
    val jniContractVersion: Int,
    val abi: NorreVexAbi,
    val artifacts: List<NorreVexArtifact>,
    val directory: File,
) {
    /**
     * Recomputed on each access: artifacts are sorted by ascending loadOrder, with ties keeping
     * their list order because the sort is stable, then resolved as files inside directory.
     */
    val artifactFiles: List<File>
        get() = artifacts.sortedWith(LoadOrderComparator).map { artifact ->
            File(directory, artifact.fileName)
        }

    fun toComponentConfig(): NorreVexComponentConfig {
        // abiVariants always holds exactly one entry, built from this component's abi and
        // artifacts.
        return NorreVexComponentConfig(
            componentId = componentId,
            version = version,
            jniContractVersion = jniContractVersion,
            abiVariants = listOf(
                NorreVexAbiVariant(
                    abi = abi,
                    artifacts = artifacts,
                ),
            ),
        )
    }

    private object LoadOrderComparator : Comparator<NorreVexArtifact> {
        override fun compare(left: NorreVexArtifact, right: NorreVexArtifact): Int {
            return compareValues(left.loadOrder, right.loadOrder)
        }
    }
}
