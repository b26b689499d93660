package host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/**
 * The device's MediaStore for Robolectric, which has none: one in-memory table of media rows that
 * every media uri (files, images, video) reads, by row id or by the caller's selection, and adds
 * to. [install] registers it under the media authority.
 */
class DeviceMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, bucket_id TEXT, bucket_display_name TEXT," +
            " mime_type TEXT, _size INTEGER, duration INTEGER, width INTEGER, height INTEGER, _data TEXT," +
            " _display_name TEXT, title TEXT, description TEXT, date_modified INTEGER)")
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val id = uri.lastPathSegment?.toLongOrNull()
        return if (id != null) db.query("files", projection, "_id=?", arrayOf("$id"), null, null, null)
        else db.query("files", projection, selection, args, null, null, sort)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert("files", null, values))

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        fun install(): DeviceMediaStore = Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY)
    }

    /** A camera picture [file] of [mimeType] in album [album]; its content uri. */
    fun addPicture(file: File, album: String, mimeType: String = "image/png"): Uri = insert(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("bucket_id", album.hashCode().toString()); put("bucket_display_name", album)
            put("mime_type", mimeType); put("_size", file.length()); put("duration", 0)
            put("width", 6); put("height", 4); put("_data", file.path); put("date_modified", file.lastModified() / 1000)
        })

    /** The _data paths of the rows, oldest first. */
    fun paths(): List<String> = db.query("files", arrayOf("_data"), null, null, null, null, "_id").use {
        generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
    }
}
