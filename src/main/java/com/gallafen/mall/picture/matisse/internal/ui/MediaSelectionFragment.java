/*
 * Shows one album's media in a grid built in code, with the span count taken from SelectionSpec.
 * The album comes from the "extra_album" argument. The selection collection comes from the parent
 * fragment, which must implement SelectionCallbacks. The parent also receives capture, click and
 * update events for each listener interface it implements. Items load on a background thread
 * through AlbumCollection.loadAlbumMedia and go to the adapter on the UI thread. The parent calls
 * refreshMediaGrid or notifyData to redraw check marks after the selection changes elsewhere.
 */
package com.gallafen.mall.picture.matisse.internal.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallafen.mall.picture.matisse.internal.entity.Album;
import com.gallafen.mall.picture.matisse.internal.entity.Item;
import com.gallafen.mall.picture.matisse.internal.entity.SelectionSpec;
import com.gallafen.mall.picture.matisse.internal.model.AlbumCollection;
import com.gallafen.mall.picture.matisse.internal.ui.adapter.AlbumMediaAdapter;
import com.gallafen.mall.picture.matisse.ui.SelectedItemCollection;

import java.util.List;

import threads.ThreadUtils;

/**
 * One album's media grid inside the picker; the picking goes to the parent fragment's selection
 * and listeners.
 */
public class MediaSelectionFragment extends Fragment {

    private static final String EXTRA_ALBUM = "extra_album";

    private AlbumMediaAdapter mAdapter;

    public interface SelectionCallbacks {
        SelectedItemCollection provideSelectedItemCollection();
    }

    /**
     * The album travels as a Parcelable argument, so it comes back after the fragment is
     * recreated.
     */
    public static MediaSelectionFragment newInstance(Album album) {
        MediaSelectionFragment fragment = new MediaSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ALBUM, album);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), SelectionSpec.getDefault().spanCount));
        return grid;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Album album = requireArguments().getParcelable(EXTRA_ALBUM);
        Fragment host = getParentFragment();
        // The capture cell appears only in the "all" album and only when showOriginalOption is
        // set. The parent must implement SelectionCallbacks, otherwise this cast throws.
        mAdapter = new AlbumMediaAdapter(album, album.isAll() && SelectionSpec.getDefault().showOriginalOption,
                ((SelectionCallbacks) host).provideSelectedItemCollection());
        // Each listener is set only if the parent implements it. Taps of a kind with no listener
        // do nothing.
        mAdapter.setListeners(
                host instanceof AlbumMediaAdapter.CaptureListener ? (AlbumMediaAdapter.CaptureListener) host : null,
                host instanceof AlbumMediaAdapter.MediaClickListener ? (AlbumMediaAdapter.MediaClickListener) host : null,
                host instanceof AlbumMediaAdapter.UpdateListener ? (AlbumMediaAdapter.UpdateListener) host : null);
        ((RecyclerView) view).setAdapter(mAdapter);
        // Only the application context goes to the background query.
        final Context context = requireContext().getApplicationContext();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<Item> items = AlbumCollection.loadAlbumMedia(context, album);
                ThreadUtils.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter copies the list and redraws the whole grid.
                        mAdapter.setItems(items);
                    }
                });
            }
        });
    }

    /** The selection changed elsewhere (a preview): the check marks follow it. */
    public void refreshMediaGrid() {
        // Does the same as notifyData: rebinding every cell makes each check mark read the shared
        // selection again.
        notifyData();
    }

    public void notifyData() {
        // The adapter is null until onViewCreated, so an early call does nothing.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
