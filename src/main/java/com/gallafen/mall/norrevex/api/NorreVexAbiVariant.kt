/*
 * Ties one NorreVexAbi to its list of NorreVexArtifact entries as plain data.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
data class NorreVexAbiVariant(
    val abi: NorreVexAbi,
    val artifacts: List<NorreVexArtifact>
)
