/*
 * Lays out media as fixed-height cells in a RecyclerView. An optional capture cell comes at
 * position 0 and offsets every media position by one. Each media cell loads its thumbnail and sets
 * its check mark from the shared SelectedItemCollection. A thumbnail tap goes to
 * MediaClickListener. A check tap adds or removes the item, subject to the same acceptance rule as
 * the preview. It then redraws the grid and tells UpdateListener. The capture cell only calls
 * CaptureListener. setItems replaces the contents wholesale.
 */
package com.gallafen.mall.picture.matisse.internal.ui.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallafen.mall.picture.matisse.internal.entity.Album;
import com.gallafen.mall.picture.matisse.internal.entity.IncapableCause;
import com.gallafen.mall.picture.matisse.internal.entity.Item;
import com.gallafen.mall.picture.matisse.internal.ui.widget.CheckRadioView;
import com.gallafen.mall.picture.matisse.ui.SelectedItemCollection;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's media grid: an optional capture cell first, then the album's media, each with a
 * check mark that picks or drops it.
 */
public class AlbumMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the capture cell uses TYPE_CAPTURE. Every other position is TYPE_MEDIA.
     */
    private static final int TYPE_CAPTURE = 1;
    private static final int TYPE_MEDIA = 2;

    private final Album mAlbum;
    private final boolean mShowCapture;
    /**
     * Shared with the host and its preview. Changes made here are visible to them at once, and
     * theirs show here after a notify.
     */
    private final SelectedItemCollection mSelectedCollection;
    /**
     * Owned by the adapter. setItems copies into it rather than keeping the caller's list.
     */
    private final List<Item> mItems = new ArrayList<>();
    private CaptureListener mCaptureListener;
    private MediaClickListener mMediaClickListener;
    private UpdateListener mUpdateListener;

    public interface CaptureListener {
        void capture();
    }

    public interface MediaClickListener {
        void onMediaClick(Album album, Item item, int adapterPosition);
    }

    public interface UpdateListener {
        void onUpdate();
    }

    public AlbumMediaAdapter(Album album, boolean showCapture, SelectedItemCollection selectedCollection) {
        mAlbum = album;
        mShowCapture = showCapture;
        mSelectedCollection = selectedCollection;
    }

    public void setListeners(CaptureListener capture, MediaClickListener mediaClick, UpdateListener update) {
        mCaptureListener = capture;
        mMediaClickListener = mediaClick;
        mUpdateListener = update;
    }

    public void setItems(List<Item> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 holds the capture cell, and only when it is shown.
        return mShowCapture && position == 0 ? TYPE_CAPTURE : TYPE_MEDIA;
    }

    @Override
    public int getItemCount() {
        // With 5 items and the capture cell shown, the grid has 6 positions.
        return mItems.size() + (mShowCapture ? 1 : 0);
    }

    private Item itemAt(int position) {
        // With the capture cell, position 3 maps to mItems index 2, and without it to index 3.
        return mItems.get(mShowCapture ? position - 1 : position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        // Every cell is 100 dp high and as wide as its grid column.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dipToPxInt(100)));
        if (viewType == TYPE_CAPTURE) {
            TextView capture = new TextView(parent.getContext());
            capture.setText("拍照");
            capture.setGravity(Gravity.CENTER);
            capture.setBackgroundColor(Color.DKGRAY);
            capture.setTextColor(Color.WHITE);
            cell.addView(capture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cell.setOnClickListener(v -> {
                if (mCaptureListener != null) {
                    mCaptureListener.capture();
                }
            });
            // A plain holder is enough, since onBindViewHolder skips non-media holders and the
            // click listener is set here once.
            return new RecyclerView.ViewHolder(cell) {
            };
        }
        ImageView thumbnail = new ImageView(parent.getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CheckRadioView check = new CheckRadioView(parent.getContext());
        int size = ViewUtils.dipToPxInt(24);
        FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        // The margin is a quarter of the 24 dp check size, so 6 dp on each side from the top-end
        // corner.
        checkParams.setMargins(size / 4, size / 4, size / 4, size / 4);
        cell.addView(check, checkParams);
        return new MediaViewHolder(cell, thumbnail, check);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The capture cell has nothing to bind.
        if (!(holder instanceof MediaViewHolder)) {
            return;
        }
        MediaViewHolder media = (MediaViewHolder) holder;
        final Item item = itemAt(position);
        item.loadThumbnail(media.thumbnail, true);
        media.check.setChecked(mSelectedCollection.isSelected(item));
        media.thumbnail.setOnClickListener(v -> {
            if (mMediaClickListener != null) {
                // getAdapterPosition is read at tap time, so it counts the capture cell and
                // follows any change since binding.
                mMediaClickListener.onMediaClick(mAlbum, item, media.getAdapterPosition());
            }
        });
        media.check.setOnClickListener(v -> {
            if (mSelectedCollection.isSelected(item)) {
                mSelectedCollection.remove(item);
            } else {
                IncapableCause cause = mSelectedCollection.isAcceptable(item);
                // A non-null cause means the item is not accepted. The cause is shown, and the
                // grid and listener are left alone.
                if (cause != null) {
                    IncapableCause.show3(v.getContext(), cause);
                    return;
                }
                mSelectedCollection.add(item);
            }
            // The whole grid is redrawn, because a change to the selection can alter what other
            // cells show. The host hears of it only after the collection has changed.
            notifyDataSetChanged();
            if (mUpdateListener != null) {
                mUpdateListener.onUpdate();
            }
        });
    }

    /**
     * Keeps the thumbnail and check views so binding needs no view lookups.
     */
    static class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final CheckRadioView check;

        MediaViewHolder(View itemView, ImageView thumbnail, CheckRadioView check) {
            super(itemView);
            this.thumbnail = thumbnail;
            this.check = check;
        }
    }
}
