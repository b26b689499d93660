/*
 * Compresses a bitmap to a JPEG file inside subPath under the app's image directory and emits that
 * file's path as a single value. Because of flowOn, the directory work, file creation and
 * compression all run on the IO dispatcher.
 */
package com.gallafen.common.imageloader

import android.graphics.Bitmap
import app.GlobalContext as AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.UUID

/**
 * 生成图片 在沙盒区
 * subPath —— 子文件夹
 */
suspend fun saveBitmap(
    subPath: String,
    bitmap: Bitmap
): Flow<String> = flow {
    val context = AppContextHolder.getInstance().application
    // Joins the two parts as path segments, for example the image directory plus "avatar" gives a
    // folder named avatar inside it; createDirectories also creates any missing parent folders.
    val dirs = Paths.get(ImageUtils.getImageDir(context), subPath)
    if (!Files.exists(dirs)) {
        Files.createDirectories(dirs)
    }
    // A random UUID file name makes a clash unlikely. If a file with that name does exist, the
    // else branch deletes it and recreates it empty.
    val filePath: Path = Paths.get(dirs.toString(), UUID.randomUUID().toString() + ".jpg")
    if (!Files.exists(filePath)) {
        Files.createFile(filePath)
    } else {
        Files.deleteIfExists(filePath)
        Files.createFile(filePath)
    }
    val imagePath: String = filePath.toString()
    // Quality is 80 on a 0–100 scale. use closes the buffered stream, which flushes it, before the
    // path is emitted.
    BufferedOutputStream(FileOutputStream(File(imagePath))).use { out ->
        bitmap.compress(
            Bitmap.CompressFormat.JPEG,
            80,
            out
        )
    }
    emit(imagePath)
}.flowOn(Dispatchers.IO)
