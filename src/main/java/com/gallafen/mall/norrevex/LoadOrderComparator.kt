/*
 * Sorts artifacts by ascending loadOrder, so loadOrder 1 comes before 2, and equal values compare
 * as 0.
 */
package com.gallafen.mall.norrevex

import com.gallafen.mall.norrevex.api.NorreVexArtifact

internal class LoadOrderComparator : Comparator<NorreVexArtifact> {
    override fun compare(a: NorreVexArtifact, b: NorreVexArtifact): Int =
        compareValues(a.loadOrder, b.loadOrder)
}
