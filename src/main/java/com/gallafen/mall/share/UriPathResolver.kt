/*
 * Turns a Uri into a file path string that can be opened for reading. For a content Uri it asks
 * the provider for its "_data" column, opens the file to confirm it is readable, and runs the
 * query a second time if the first result was null or could not be opened. Any exception along
 * that route gives null. Every other scheme returns the Uri's own path.
 */
package com.gallafen.mall.share

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import java.io.FileInputStream
import java.io.FileNotFoundException

/**
 * 路径解析工具
 */
object UriPathResolver {

    fun getFilePath(context: Context, uri: Uri): String? {
        val begin = System.currentTimeMillis()
        // The scheme check here ignores case, but resolveFilePath compares case-sensitively. A Uri
        // with scheme "CONTENT" therefore gets null from resolveFilePath and goes straight to the
        // second query below.
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            try {
                val path = resolveFilePath(context, uri)
                if (path != null) {
                    val result = isFileExist(path)
                    if (result) {
                        return path
                    }
                }
            } catch (e: Exception) {
                // A FileNotFoundException from the first query lands here too, so the second query
                // is skipped and the caller gets null.
                return null
            }
            try {
                // Reached only when the first attempt returned no path or a path that could not be
                // opened.
                return queryDataColumn(context, uri, null, null)
            } catch (e: Exception) {
                return null
            }
        } else {
            return uri.path
        }
    }

    @Deprecated("")
    @Throws(FileNotFoundException::class)
    private fun resolveFilePath(context: Context, uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        val scheme = uri.scheme
        // A null or empty scheme and "file" both fall through to uri.path. "http" returns the
        // whole Uri string, "content" queries the provider, and any other scheme gives null.
        if (!TextUtils.isEmpty(scheme) && scheme != "file") {
            return if ("http" == scheme) {
                uri.toString()
            } else if ("content" == scheme) {
                queryDataColumn(context, uri, null, null)
            } else {
                null
            }
        }
        return uri.path
    }

    @Throws(FileNotFoundException::class)
    private fun queryDataColumn(
        context: Context,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        if (uri == null) {
            return null
        }
        val contentResolver: ContentResolver = context.contentResolver
        val column = "_data"
        val projection = arrayOf(column)
        val cursor = contentResolver.query(
            uri, projection,
            selection, selectionArgs, null
        )
        // use closes the cursor on every path, including the early return. Only the first row is
        // read, and a null cursor gives null.
        cursor?.use {
            if (it.moveToFirst()) {
                // Throws IllegalArgumentException when the provider has no "_data" column;
                // getFilePath's catch turns that into null.
                val columIndex = it.getColumnIndexOrThrow(column)
                val filePath = it.getString(columIndex)
                // fails with FileNotFoundException when the file can't be opened
                FileInputStream(filePath).use { }
                return filePath
            }
        }
        return null
    }

    /**
     * Whether the file at [path] can be opened for reading.
     */
    private fun isFileExist(path: String): Boolean {
        return try {
            // Opening and closing the stream is the whole check, so a file that exists but cannot
            // be read also counts as missing.
            FileInputStream(path).use { it.close() }
            true
        } catch (e: Exception) {
            false
        }
    }
}
