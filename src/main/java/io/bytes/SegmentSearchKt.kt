package io.bytes

import com.r2.diablo.sdk.okio.SegmentedByteString

/**
 * Searches this[fromIndex until toIndex]; that range must be sorted ascending.
 */
internal fun IntArray.binarySearchInts(
    value: Int,
    fromIndex: Int,
    toIndex: Int,
): Int {
    var lowerBound = fromIndex
    var upperBound = toIndex - 1

    while (lowerBound <= upperBound) {
        // Using ushr keeps the midpoint correct even if the sum overflows Int.
        val middle = (lowerBound + upperBound).ushr(1)
        val middleVal = this[middle]

        if (middleVal < value) {
            lowerBound = middle + 1
        } else if (middleVal > value) {
            upperBound = middle - 1
        } else {
            return middle
        }
    }

    // Not found: encode the insertion point as a negative value.
    return -lowerBound - 1
}

internal fun SegmentedByteString.segmentIndex(pos: Int): Int {
    // The search is for pos + 1 so a byte maps to the segment whose end offset passes it. With
    // directory [3, 7], pos 2 finds index 0; pos 3 misses and inverts to 1.
    val searchResult = directory.binarySearchInts(pos + 1, 0, segments.size)
    // Without an exact match, the insertion point is the segment that holds pos.
    return if (searchResult < 0) searchResult.inv() else searchResult
}
