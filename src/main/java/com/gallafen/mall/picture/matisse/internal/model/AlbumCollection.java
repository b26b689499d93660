/*
 * Lists the albums of the selected media types from MediaStore, groups rows by bucket and counts
 * them on a background thread. The albums go to the callbacks as a MatrixCursor on the UI thread.
 * The first row is an "all" album, then one row per bucket in the order its newest item appears.
 * onCreate must run before loadAlbums, because the load uses the context onCreate stores.
 * onDestroy detaches the callbacks so a late result is dropped. loadAlbumMedia uses the same
 * query, narrowed to one bucket, and fragments call it directly for an album's items. The chosen
 * album index is only stored, saved and restored here.
 */
package com.gallafen.mall.picture.matisse.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.gallafen.mall.picture.matisse.MimeType;
import com.gallafen.mall.picture.matisse.internal.entity.Album;
import com.gallafen.mall.picture.matisse.internal.entity.Item;
import com.gallafen.mall.picture.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import threads.ThreadUtils;

/**
 * Reads the device's albums of the picked media types from MediaStore, off the main thread, and
 * hands them as a cursor (the "all" album first) to its callbacks on the main thread; keeps which
 * album is chosen across a state save.
 */
public class AlbumCollection {

    private static final String STATE_CURRENT_SELECTION = "state_current_selection";
    /**
     * Rows of this projection feed both the bucket grouping in queryAlbums and Item.valueOf in
     * loadAlbumMedia.
     */
    private static final String[] MEDIA_PROJECTION = {
            MediaStore.Files.FileColumns._ID, Album.COLUMN_ID, Album.COLUMN_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, "duration",
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATA};

    private Context mContext;
    private AlbumLoadCallbacks mCallbacks;
    /**
     * An index into the album list. This class never interprets it, only saves and restores it.
     */
    private int mCurrentSelection;

    public interface AlbumLoadCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    public void onCreate(FragmentActivity activity, AlbumLoadCallbacks callbacks) {
        mContext = activity.getApplicationContext();
        mCallbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null bundle, meaning a fresh start, leaves the current value, which is 0 by default.
        if (savedInstanceState != null) {
            mCurrentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, mCurrentSelection);
    }

    public void onDestroy() {
        // The field is cleared before onAlbumReset runs. A background load that ends afterwards
        // finds mCallbacks null and drops its cursor.
        AlbumLoadCallbacks callbacks = mCallbacks;
        mCallbacks = null;
        if (callbacks != null) {
            callbacks.onAlbumReset();
        }
    }

    public int getCurrentSelection() {
        return mCurrentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        mCurrentSelection = currentSelection;
    }

    public void loadAlbums() {
        // The context is taken when the call is made. Before onCreate it is null, and the query on
        // the background thread fails.
        final Context context = mContext;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Cursor albums = queryAlbums(context);
                ThreadUtils.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the UI thread at delivery time, not when the load started, so
                        // a destroy in between is honoured.
                        if (mCallbacks != null) {
                            mCallbacks.onAlbumLoad(albums);
                        }
                    }
                });
            }
        });
    }

    private static Cursor queryAlbums(Context context) {
        // Insertion order is kept. Rows arrive newest first, so each bucket's row and cover come
        // from its newest item. For rows A(p1), B(p2), A(p3), bucket A gets cover p1 and count 2,
        // B gets p2 and 1, and the "all" album gets p1 and 3.
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        String allCover = null;
        long total = 0;
        try (Cursor cursor = queryMedia(context, null)) {
            // query may return null. The loop then does nothing, and the "all" row is still added
            // with a null cover and a count of 0.
            while (cursor != null && cursor.moveToNext()) {
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(Album.COLUMN_ID));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                Object[] row = buckets.get(bucketId);
                if (row == null) {
                    row = new Object[]{bucketId, path,
                            cursor.getString(cursor.getColumnIndexOrThrow(Album.COLUMN_NAME)), 0L};
                    buckets.put(bucketId, row);
                }
                // Column 3 holds the bucket's running count as a boxed Long, unboxed and increased
                // by one per matching row.
                row[3] = (Long) row[3] + 1;
                if (allCover == null) {
                    allCover = path;
                }
                total++;
            }
        }
        // "_id" is the row's position, which the album list's CursorAdapter needs.
        MatrixCursor albums = new MatrixCursor(new String[]{MediaStore.Files.FileColumns._ID,
                Album.COLUMN_ID, Album.COLUMN_COVER, Album.COLUMN_NAME, Album.COLUMN_COUNT});
        // The "all" row always comes first, at position 0, and its name column holds the marker id
        // that Album.getDisplayName replaces.
        albums.addRow(new Object[]{0, Album.ALBUM_ID_ALL, allCover, Album.ALBUM_ID_ALL, total});
        for (Object[] row : buckets.values()) {
            // getCount before addRow gives the new row's position, so the _id values run 0, 1, 2
            // in row order.
            albums.addRow(new Object[]{albums.getCount(), row[0], row[1], row[2], row[3]});
        }
        return albums;
    }

    /** The media of album (every album's for the "all" one) of the picked types, newest first. */
    public static List<Item> loadAlbumMedia(Context context, Album album) {
        List<Item> items = new ArrayList<>();
        // A null bucket id drops the bucket filter. try-with-resources skips close for a null
        // cursor.
        try (Cursor cursor = queryMedia(context, album.isAll() ? null : album.getId())) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(Item.valueOf(cursor));
            }
        }
        return items;
    }

    private static Cursor queryMedia(Context context, String bucketId) {
        List<String> args = new ArrayList<>();
        // The selection uses one placeholder per type. For JPEG and PNG in a single bucket, it
        // reads "mime_type IN (?,?) AND _size>0 AND bucket_id=?" with args image/jpeg, image/png
        // and the bucket id. Files of zero size are left out.
        StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE).append(" IN (");
        for (MimeType type : SelectionSpec.getDefault().mimeTypeSet) {
            selection.append(args.isEmpty() ? "?" : ",?");
            args.add(type.toString());
        }
        selection.append(") AND ").append(MediaStore.MediaColumns.SIZE).append(">0");
        if (bucketId != null) {
            selection.append(" AND ").append(Album.COLUMN_ID).append("=?");
            args.add(bucketId);
        }
        // Sorting by DATE_MODIFIED descending gives the newest-first order that queryAlbums relies
        // on for covers and album order.
        return context.getContentResolver().query(MediaStore.Files.getContentUri("external"), MEDIA_PROJECTION,
                selection.toString(), args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }
}
