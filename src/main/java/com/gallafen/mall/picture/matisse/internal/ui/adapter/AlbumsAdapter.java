/*
 * Binds each row of an album cursor to a plain text row showing the album's name and item count.
 * newView builds the row in code, bindView reads the album at the cursor's current row and fills
 * the text, and setMediaType decides how the "all" album is named.
 */
package com.gallafen.mall.picture.matisse.internal.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.gallafen.mall.picture.matisse.internal.entity.Album;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import resources.DialogStringIds;

/**
 * The album list of the picker's album popup: each album's name and count.
 */
public class AlbumsAdapter extends CursorAdapter {

    /**
     * Stays 0 until setMediaType is called, and only the value 2 changes any label.
     */
    private int mMediaType;

    public AlbumsAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    /** 2: the "all" album is named as the videos. */
    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setMinHeight(ViewUtils.dipToPxInt(48));
        view.setPadding(ViewUtils.dipToPxInt(16), 0, ViewUtils.dipToPxInt(16), 0);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Album.valueOf reads the row the cursor is on, so this relies on CursorAdapter having
        // moved the cursor to this position before binding.
        Album album = Album.valueOf(cursor);
        String name = album.isAll() && mMediaType == 2
                ? context.getString(DialogStringIds.str_video) : album.getDisplayName(context);
        ((TextView) view).setText(name + " (" + album.getCount() + ")");
    }
}
