package util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** File paths of picked media: a file uri's own path, a content uri's file from the media store. */
object ApiRegistry {
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        return context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }
}
