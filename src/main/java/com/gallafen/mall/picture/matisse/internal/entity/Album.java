/*
 * Carries one album's id, cover path, display name and item count. A Cursor row, the Parcel form
 * or the constructor can produce one. Picker fragments pass it between them as a Parcelable
 * argument.
 */
package com.gallafen.mall.picture.matisse.internal.entity;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import resources.DialogStringIds;

/**
 * One album (a MediaStore bucket) of the picker, or the "all" album of every picked type.
 */
public class Album implements Parcelable {

    /**
     * AlbumCollection writes this id, and also this same string as the name, into the first row it
     * builds. isAll tells that row apart from a real bucket id by this value.
     */
    public static final String ALBUM_ID_ALL = "-1";
    public static final String COLUMN_ID = "bucket_id";
    public static final String COLUMN_NAME = "bucket_display_name";
    /**
     * Despite the column name, AlbumCollection fills it with the media file path from the DATA
     * column, not a content URI.
     */
    public static final String COLUMN_COVER = "uri";
    public static final String COLUMN_COUNT = "count";

    private final String id;
    private final String coverPath;
    private final String displayName;
    /**
     * Not final, because addCaptureCount raises it after construction.
     */
    private long count;

    public Album(String id, String coverPath, String displayName, long count) {
        this.id = id;
        this.coverPath = coverPath;
        this.displayName = displayName;
        this.count = count;
    }

    /** The album of the cursor's current row (the columns AlbumCollection writes). */
    public static Album valueOf(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks one of the
        // four columns. The cursor must carry the columns AlbumCollection's MatrixCursor defines.
        return new Album(
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COVER)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)),
                cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_COUNT)));
    }

    public String getId() {
        return id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getCount() {
        return count;
    }

    /** The capture cell counts as one more entry of the album. */
    public void addCaptureCount() {
        count++;
    }

    public String getDisplayName(Context context) {
        // The "all" album's stored name is only the marker id, so a string resource is shown in
        // its place.
        return isAll() ? context.getString(DialogStringIds.str_picture) : displayName;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    public boolean isEmpty() {
        // After addCaptureCount, count is at least 1, so an album with only the capture cell is
        // not empty.
        return count == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, coverPath, displayName, count) must match the read order in
        // CREATOR.createFromParcel. Reordering either side swaps fields silently.
        dest.writeString(id);
        dest.writeString(coverPath);
        dest.writeString(displayName);
        dest.writeLong(count);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source.readString(), source.readString(), source.readString(), source.readLong());
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
