/*
 * Compares artifacts by ascending loadOrder. Equal values give 0, so a stable sort keeps their
 * input order.
 */
package com.gallafen.mall.norrevex

import com.gallafen.mall.norrevex.api.NorreVexArtifact

internal class PrepareLoadOrderComparator : Comparator<NorreVexArtifact> {
    override fun compare(a: NorreVexArtifact, b: NorreVexArtifact): Int =
        compareValues(a.loadOrder, b.loadOrder)
}
