/*
 * Extracts every entry of a zip file into a destination directory, creating the directory if it is
 * absent. unzipTo walks the entries, skips any whose resolved path falls outside the destination,
 * and creates parent folders as needed. Files are written through copyStream in 4096-byte chunks.
 * Any IOException propagates to the caller.
 */
package com.gallafen.mall.utils

import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.zip.ZipFile

object ZipExtractor {
    /**
     * destDirectory is really the target file path here; Files.newOutputStream creates the file or
     * truncates it. Only the output stream is closed here, while the caller's use block closes the
     * input.
     */
    @Throws(IOException::class)
    private fun copyStream(
        inputStream: InputStream,
        destDirectory: Path
    ) {
        inputStream.apply {
            BufferedOutputStream(Files.newOutputStream(destDirectory)).use { outputStream ->
                val bytesIn = ByteArray(4096)
                var read: Int
                // read returns -1 at end of stream, and any other value is the count of bytes to
                // write from the buffer.
                while (read(bytesIn).also { read = it } != -1) {
                    outputStream.write(bytesIn, 0, read)
                }
            }
        }
    }

    /**
     * 解压
     *
     * @param zipFile  输入的 Zip 文件
     * @param destDirectory 解压后的目标文件夹
     * @throws IOException I/O Error
     */
    @Throws(IOException::class)
    fun unzipTo(
        zipFile: File,
        destDirectory: Path
    ) {
        if (!Files.exists(destDirectory)) {
            // createDirectory makes only the last path level, so it throws if the parent directory
            // is missing.
            Files.createDirectory(destDirectory)
        }

        ZipFile(zipFile).use { zip ->
            zip.entries().asSequence().forEach { entry ->
                zip.getInputStream(entry).use { input ->
                    val filePath = Paths.get(destDirectory.toString(), entry.name)
                    // Skip entries whose path would leave the destination directory
                    if (!filePath.normalize().startsWith(destDirectory.normalize())) {
                        // return@use ends only this entry's block, so the loop moves on to the
                        // next entry and the input stream is still closed.
                        return@use
                    }
                    if (!entry.isDirectory) {
                        // Parent folders are created here because a file entry may arrive before,
                        // or without, its directory entries.
                        Files.createDirectories(filePath.parent)
                        copyStream(input, filePath)
                    } else {
                        if (!Files.exists(filePath)) {
                            Files.createDirectory(filePath)
                        }
                    }
                }
            }
        }
    }
}
