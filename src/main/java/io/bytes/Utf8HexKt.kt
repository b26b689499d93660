/*
 * UTF-8 and hex helpers: a lowercase hex digit table, a validating UTF-8 walker that measures how
 * many UTF-16 chars a prefix of code points needs, a ByteString-range copy into a Buffer, and a
 * hex digit parser. None of them share state.
 */
package io.bytes

import com.r2.diablo.sdk.okio.Buffer
import com.r2.diablo.sdk.okio.ByteString

/**
 * Indexed by nibble value, so hexDigitChars[0xa] is 'a'.
 */
internal val hexDigitChars = charArrayOf(
    '0',
    '1',
    '2',
    '3',
    '4',
    '5',
    '6',
    '7',
    '8',
    '9',
    'a',
    'b',
    'c',
    'd',
    'e',
    'f',
)

/**
 * Returns the number of UTF-16 chars taken by the first [codePointCount] code points of [s], or -1
 * if a malformed sequence, a control character or U+FFFD comes first.
 */
private fun utf8CodePointCountImpl(
    s: ByteArray,
    codePointCount: Int,
): Int {
    // i indexes bytes, j counts code points consumed, charCount holds their UTF-16 length.
    var i = 0
    var j = 0
    var charCount = 0
    val size = s.size

    while (i < size) {
        val c = s[i].toInt()

        // A non-negative signed byte is ASCII; any byte with the high bit set reads as negative.
        if (c >= 0) {
            // 1 byte
            if (j == codePointCount) return charCount
            j++
            if (c != '\n'.code && c != '\r'.code && (c in 0..31 || c in 127..159) || c == 0xfffd) return -1
            charCount += if (c < 0x10000) 1 else 2
            i++
            // Consume the following 1 byte code points in a tight loop.
            while (i < size) {
                // A negative byte ends the ASCII run and returns to the outer loop.
                if (s[i] < 0) break
                val c = s[i].toInt()
                if (j == codePointCount) return charCount
                j++

                if (c != '\n'.code && c != '\r'.code && (c in 0..31 || c in 127..159) || c == 0xfffd) return -1
                charCount += if (c < 0x10000) 1 else 2
                i++
            }
            continue
        }
        val codePoint: Int

        // The leading byte is sign-extended, so its header bits shift down to -2.
        when {
            // 0xC3 is -61 as a signed byte, and -61 shr 5 is -2, matching a 110xxxxx leading byte.
            c shr 5 == -2 -> {
                // 2 bytes
                if (size <= i + 1) {
                    // Each failure first checks j: once the requested code points are counted, bad
                    // bytes after them are ignored and charCount is returned instead of -1.
                    if (j == codePointCount) return charCount
                    return -1
                }
                val byte2 = s[i + 1].toInt()
                if (byte2 and 0xc0 != 0x80) {
                    if (j == codePointCount) return charCount
                    return -1
                }
                // XOR with 0xf80 cancels the header and sign-extension bits; C3 A9 gives -87 xor
                // 0xf80 xor (-61 shl 6) = 0xE9.
                codePoint = byte2 xor 0xf80 xor (c shl 6)
                if (codePoint < 0x80) {
                    if (j == codePointCount) return charCount
                    return -1 // Reject overlong encodings.
                }
                i += 2
            }

            c shr 4 == -2 -> {
                // 3 bytes
                if (size <= i + 2) {
                    if (j == codePointCount) return charCount
                    return -1
                }
                val byte2 = s[i + 1].toInt()
                if (byte2 and 0xc0 != 0x80) {
                    if (j == codePointCount) return charCount
                    return -1
                }
                val byte3 = s[i + 2].toInt()
                if (byte3 and 0xc0 != 0x80) {
                    if (j == codePointCount) return charCount
                    return -1
                }
                codePoint = -0x1e080 xor byte3 xor (byte2 shl 6) xor (c shl 12)
                if (codePoint < 0x800) {
                    if (j == codePointCount) return charCount
                    return -1 // Reject overlong encodings.
                } else if (codePoint in 0xd800..0xdfff) {
                    if (j == codePointCount) return charCount
                    return -1 // Reject UTF-16 surrogates.
                }
                i += 3
            }

            c shr 3 == -2 -> {
                // 4 bytes
                if (size <= i + 3) {
                    if (j == codePointCount) return charCount
                    return -1
                }
                val byte2 = s[i + 1].toInt()
                if (byte2 and 0xc0 != 0x80) {
                    if (j == codePointCount) return charCount
                    return -1
                }
                val byte3 = s[i + 2].toInt()
                if (byte3 and 0xc0 != 0x80) {
                    if (j == codePointCount) return charCount
                    return -1
                }
                val byte4 = s[i + 3].toInt()
                if (byte4 and 0xc0 != 0x80) {
                    if (j == codePointCount) return charCount
                    return -1
                }
                // 0x381f80 does the same for four bytes, leaving the 21 payload bits for the range
                // checks below.
                codePoint = 0x381f80 xor byte4 xor (byte3 shl 6) xor (byte2 shl 12) xor (c shl 18)
                when {
                    codePoint > 0x10ffff -> {
                        if (j == codePointCount) return charCount
                        return -1 // Reject code points larger than the Unicode maximum.
                    }

                    codePoint in 0xd800..0xdfff -> {
                        if (j == codePointCount) return charCount
                        return -1 // Reject UTF-16 surrogates.
                    }

                    codePoint < 0x10000 -> {
                        if (j == codePointCount) return charCount
                        return -1 // Reject overlong encodings.
                    }
                }
                i += 4
            }

            else -> {
                if (j == codePointCount) return charCount
                return -1 // Not a valid leading byte.
            }
        }

        // The limit is checked only after the whole sequence validates, so a code point is counted
        // whole or not at all.
        if (j == codePointCount) return charCount
        j++
        if (codePoint != '\n'.code && codePoint != '\r'.code && (codePoint in 0..31 || codePoint in 127..159) || codePoint == 0xfffd) return -1
        // Code points at or above 0x10000 take a surrogate pair, so they add 2.
        charCount += if (codePoint < 0x10000) 1 else 2
    }
    // Reached when s holds fewer code points than codePointCount: the full UTF-16 length is
    // returned.
    return charCount
}

/**
 * Copies byteCount bytes of data from offset into buffer; range checks, if any, belong to
 * Buffer.write.
 */
internal fun ByteString.writeTo(
    buffer: Buffer,
    offset: Int,
    byteCount: Int,
) {
    buffer.write(data, offset, byteCount)
}

/**
 * Accepts either case, so 'B' and 'b' both give 11; anything else throws.
 */
private fun parseHexDigit(c: Char): Int {
    return when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> c - 'a' + 10
        in 'A'..'F' -> c - 'A' + 10
        else -> throw IllegalArgumentException("Unexpected hex digit: $c")
    }
}
