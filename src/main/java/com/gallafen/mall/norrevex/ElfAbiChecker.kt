/*
 * Decides whether a file is an ELF binary built for a given ARM ABI by reading only its first 20
 * header bytes. matchesAbi asks readElfInfo for the class and machine fields and compares them
 * with the pair that ABI needs. A missing, short, unreadable or non-ELF file yields false.
 */
package com.gallafen.mall.norrevex

import com.gallafen.mall.norrevex.api.NorreVexAbi
import java.io.File

internal object ElfAbiChecker {
    data class ElfInfo(val elfClass: Int, val machine: Int)

    // ELFCLASS32 = 1 / EM_ARM = 40, ELFCLASS64 = 2 / EM_AARCH64 = 183
    fun matchesAbi(file: File, abi: NorreVexAbi): Boolean {
        val info = readElfInfo(file) ?: return false
        return when (abi) {
            NorreVexAbi.ARMEABI_V7A -> info.elfClass == 1 && info.machine == 40
            NorreVexAbi.ARM64_V8A -> info.elfClass == 2 && info.machine == 183
        }
    }

    private fun readElfInfo(file: File): ElfInfo? {
        // Twenty bytes cover the ident block plus e_type and e_machine at offsets 18 and 19, so a
        // shorter file cannot hold e_machine.
        if (!file.isFile || file.length() < 20) return null
        return try {
            file.inputStream().use { input ->
                val header = ByteArray(20)
                var offset = 0
                // read may return fewer bytes than asked, so loop until the buffer is full; -1
                // means the stream ended before 20 bytes.
                while (offset < header.size) {
                    val count = input.read(header, offset, header.size - offset)
                    if (count < 0) return null
                    offset += count
                }
                if (
                    header[0].toInt() != 0x7f ||
                    header[1].toInt() != 'E'.code ||
                    header[2].toInt() != 'L'.code ||
                    header[3].toInt() != 'F'.code
                ) {
                    return null
                }
                // e_machine is at offset 18; its byte order follows EI_DATA (header[5])
                val machineOffset = 18
                val low = header[machineOffset].toInt() and 0xff
                val high = header[machineOffset + 1].toInt() and 0xff
                val machine = when (header[5].toInt() and 0xff) {
                    // Little-endian, e.g. bytes B7 00 give 0x00B7 = 183.
                    1 -> low or (high shl 8)
                    2 -> (low shl 8) or high
                    else -> return null
                }
                ElfInfo(
                    elfClass = header[4].toInt() and 0xff,
                    machine = machine,
                )
            }
        } catch (e: Exception) {
            // Any I/O or security error during reading is treated as no match.
            null
        }
    }
}
