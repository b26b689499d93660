package io.bytes

import com.r2.diablo.sdk.okio.Buffer
import com.r2.diablo.sdk.okio.Options
import com.r2.diablo.sdk.okio.Segment
import com.r2.diablo.sdk.okio.asUtf8ToByteArray
import java.io.EOFException

/**
 * Lowercase hex digits, indexed by nibble value 0..15.
 */
internal val hexDigits: ByteArray = "0123456789abcdef".asUtf8ToByteArray()

/**
 * True when bytes[bytesOffset until bytesLimit] equals the buffered data starting at segmentPos.
 * The read may cross into later segments. An empty range is true.
 */
internal fun rangeEquals(
    segment: Segment,
    segmentPos: Int,
    bytes: ByteArray,
    bytesOffset: Int,
    bytesLimit: Int,
): Boolean {
    var segment = segment
    var segmentPos = segmentPos
    var segmentData = segment.data
    var segmentLimit = segment.limit

    var i = bytesOffset
    while (i < bytesLimit) {
        // The segment is switched before indexing, so segmentPos never reads at its limit.
        if (segmentPos == segmentLimit) {
            segment = segment.next!!
            segmentData = segment.data
            segmentPos = segment.pos
            segmentLimit = segment.limit
        }

        if ((segmentData[segmentPos] != bytes[i])) return false

        segmentPos++
        i++
    }

    return true
}

@Throws(EOFException::class)
internal fun Buffer.readUtf8LineFromBuffer(newline: Long): String {
    // newline is the index of '\n'. With "ab\r\n", newline is 3, so "ab" is read and 2 bytes are
    // skipped. Checking newline > 0 avoids reading index -1.
    if (newline > 0L && this[newline - 1L] == '\r'.code.toByte()) {
        // Read everything until '\r', then consume the '\r' as well.
        val result = readUtf8(newline - 1L)
        skip(2L)
        return result
    } else {
        // Read everything until '\n', then consume the '\n' as well.
        val result = readUtf8(newline)
        skip(1L)
        return result
    }
}

/**
 * Returns the index of the longest option that prefixes the buffer, or -1 if none matches. With
 * selectTruncated, -2 means more data could still change the answer. Nothing is consumed.
 */
internal fun Buffer.selectPrefix(
    options: Options,
    selectTruncated: Boolean = false,
): Int {
    val head = this.head ?: return if (selectTruncated) -2 else -1

    var headSegment: Segment? = head
    var headData = head.data
    var headPos = head.pos
    var headLimit = head.limit

    val trie = options.trie
    var headIndex = 0

    var result = -1

    trieLoop@ while (true) {
        // Every trie node starts with a size and the index of an option ending at this node, or
        // -1.
        val switchOptions = trie[headIndex++]
        val prefixIndex = trie[headIndex++]
        // A shorter option that already matched is kept in case the longer path fails.
        if (prefixIndex != -1) {
            result = prefixIndex
        }

        if (headSegment == null) {
            break@trieLoop
        }

        val nextStep: Int
        // A negative size means a literal run of that many bytes to compare in order.
        if (switchOptions < 0) {
            // Scan through the bytes. Return immediately if we don't match.
            val trieLimit = headIndex + switchOptions * -1
            while (true) {
                val byte = headData[headPos++].toInt() and 0xff
                if (byte != trie[headIndex++]) return result

                val scanComplete = headIndex == trieLimit
                if (headPos == headLimit) {
                    // We used the whole segment. Switch to the next segment.
                    headSegment = headSegment!!.next!!
                    headPos = headSegment.pos
                    headData = headSegment.data
                    headLimit = headSegment.limit
                    // Segments form a ring, so coming back to head means every buffered byte was
                    // read.
                    if (headSegment === head) {
                        // We used the entire buffer; an unfinished scan can't match.
                        if (!scanComplete) break@trieLoop
                        headSegment = null
                    }
                }

                if (scanComplete) {
                    nextStep = trie[headIndex]
                    break
                }
            }
        } else {
            // Select one of the choices for the next byte. Return immediately if none matches.
            val byte = headData[headPos++].toInt() and 0xff
            // A positive size means that many candidate bytes, followed by the same number of next
            // steps.
            val switchLimit = headIndex + switchOptions
            while (true) {
                if (headIndex == switchLimit) return result
                if (byte == trie[headIndex]) {
                    nextStep = trie[headIndex + switchOptions]
                    if (headPos == headLimit) {
                        headSegment = headSegment!!.next!!
                        headPos = headSegment.pos
                        headData = headSegment.data
                        headLimit = headSegment.limit
                        if (headSegment === head) {
                            headSegment = null // We used the entire buffer.
                        }
                    }
                    break
                }
                headIndex++
            }
        }

        // A non-negative step is a matched option; a negative one points to the next trie node.
        if (nextStep >= 0) return nextStep
        headIndex = -nextStep
    }
    // We ran out of buffer data before finding a match.
    return if (selectTruncated) -2 else result
}
