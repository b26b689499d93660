/*
 * Lets the user browse device albums, pick images or videos, and return the picks to the caller as
 * a result bundle. onViewCreated reads the shared SelectionSpec, wires the views and starts
 * AlbumCollection loading. onAlbumLoad and onItemSelected choose an album, and onAlbumSelected
 * puts a new MediaSelectionFragment grid into the container. The grid works on the same
 * SelectedItemCollection through provideSelectedItemCollection and reports changes through
 * onUpdate, which refreshes the bottom toolbar and the strip of selected thumbnails. Preview
 * fragments opened for a result report back through mResultListener, while the capture path in
 * onActivityResult closes the fragment with one new photo.
 */
package com.gallafen.mall.picture.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment;
import com.gallafen.common.ext.BundleExtKt;
import com.gallafen.common.imageloader.ImageUtils;
import com.gallafen.common.stat.BizLogBuilder;
import com.gallafen.mall.picture.matisse.MimeType;
import com.gallafen.mall.picture.matisse.internal.entity.Album;
import com.gallafen.mall.picture.matisse.internal.entity.CaptureStrategy;
import com.gallafen.mall.picture.matisse.internal.entity.Item;
import com.gallafen.mall.picture.matisse.internal.entity.SelectionSpec;
import com.gallafen.mall.picture.matisse.internal.model.AlbumCollection;
import com.gallafen.mall.picture.matisse.internal.ui.AlbumPreviewFragment;
import com.gallafen.mall.picture.matisse.internal.ui.MediaSelectionFragment;
import com.gallafen.mall.picture.matisse.internal.ui.SelectedPreviewFragment;
import com.gallafen.mall.picture.matisse.internal.ui.adapter.AlbumMediaAdapter;
import com.gallafen.mall.picture.matisse.internal.ui.adapter.AlbumsAdapter;
import com.gallafen.mall.picture.matisse.internal.ui.adapter.SelectedPicAdapter;
import com.gallafen.mall.picture.matisse.internal.ui.widget.AlbumPopupWindow;
import com.gallafen.mall.picture.matisse.internal.ui.widget.CheckRadioView;
import com.gallafen.mall.picture.matisse.internal.ui.widget.IncapableDialog;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import resources.DialogLayoutIds;
import resources.DialogStringIds;
import resources.DialogViewIds;

import com.gallafen.mall.picture.matisse.ui.SelectedItemCollection;

import logging.AppLog;

import threads.ThreadUtils;

import utils.FileSizeUtils;
import utils.MediaStoreCompat;
import utils.UriPathUtils;

import java.util.ArrayList;

/**
 * Fragment to display albums and media content (images/videos) in each album
 * and also support media selecting operations.
 */
public class MatisseFragment extends BaseBizRootViewFragment implements
    AlbumCollection.AlbumLoadCallbacks,
    AdapterView.OnItemSelectedListener,
    MediaSelectionFragment.SelectionCallbacks, AlbumMediaAdapter.CaptureListener, AlbumMediaAdapter.MediaClickListener,
    AlbumMediaAdapter.UpdateListener {

    /**
     * Keys of the result bundle given to setResultBundle: content URIs, file paths resolved from
     * them, and the original-size flag; the Item list itself goes under "state_selection".
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";
    /**
     * Key under which mOriginalEnable is saved in onSaveInstanceState and read back in
     * onViewCreated.
     */
    public static final String CHECK_STATE = "checkState";
    /**
     * Loads the album list and keeps the index of the current album, which is saved and restored
     * with instance state.
     */
    private final AlbumCollection mAlbumCollection = new AlbumCollection();
    /**
     * Created only when mSpec.showOriginalOption is true; capture() and onActivityResult do
     * nothing while it is null.
     */
    private MediaStoreCompat mMediaStoreCompat;
    private LinearLayout mOriginalLayout;
    private CheckRadioView mOriginal;
    /**
     * Toggled by original_layout, overwritten by preview results, and sent in every preview and
     * result bundle.
     */
    private boolean mOriginalEnable;

    /**
     * The grid last created for the container; stays null until the first album is shown, which is
     * why onItemDelete checks it.
     */
    private MediaSelectionFragment mFragment;
    private SelectionSpec mSpec;
    /**
     * This initializer runs before the fragment is attached; onViewCreated replaces it, and that
     * later instance is the one shared with the child grid.
     */
    private SelectedItemCollection mSelectedCollection =
        new SelectedItemCollection(getActivity());
    /**
     * Request code passed to dispatchCapture and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_CAPTURE = 24;

    private View mLayoutSelected;
    private RecyclerView mSelectedRecyclerView;
    private TextView mButtonPreview;
    private TextView mButtonApply;

    private SelectedPicAdapter mSelectedPicAdapter;
    private View mViewAlbumsSelectedBg;
    private ImageView mIvArrowDown;
    private TextView mTvTitle;
    private AlbumsAdapter mAlbumsAdapter;
    private AlbumPopupWindow mAlbumsSpinner;
    /**
     * Becomes false only when the 500ms fade in hideAlbumSpinner ends, so a title tap during the
     * fade calls hideAlbumSpinner again instead of reopening the popup.
     */
    private boolean mAlbumsIsShow;

    private View mContainer;
    private View mEmptyView;
    /**
     * Size of the selected strip at the last toolbar update, used to scroll the strip only when it
     * has grown.
     */
    private int mLastSelectedPicCount;

    @Override
    public int getContentLayout() {
        return DialogLayoutIds.fragment_matisse;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spec is read once here; when preview is disabled the fragment closes before any view
        // is bound, so none of the later fields are set.
        mSpec = SelectionSpec.getDefault();
        mSelectedCollection = new SelectedItemCollection(getActivity());
        if (!mSpec.enablePreview) {
            popFragment(false);
            return;
        }
        // Capture is set up only when showOriginalOption is on; its strategy comes from
        // mSpec.imageEngine, and a null strategy aborts with a RuntimeException.
        if (mSpec.showOriginalOption) {
            mMediaStoreCompat = new MediaStoreCompat(getActivity(), this);
            CaptureStrategy captureStrategy = mSpec.imageEngine;
            if (captureStrategy == null) {
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            }
            mMediaStoreCompat.setCaptureStrategy(captureStrategy);
        }

        mButtonPreview = (TextView) getMRootView().findViewById(DialogViewIds.button_preview);
        mButtonApply = (TextView) getMRootView().findViewById(DialogViewIds.button_apply);
        mButtonPreview.setOnClickListener(this);
        mButtonApply.setOnClickListener(this);

        mLayoutSelected = getMRootView().findViewById(DialogViewIds.layout_selected);
        mSelectedRecyclerView = getMRootView().findViewById(DialogViewIds.rv_selected);
        mSelectedRecyclerView.setLayoutManager(
            new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mSelectedPicAdapter = new SelectedPicAdapter();
        mSelectedPicAdapter.setItemClickListener(new SelectedPicAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap in the selected strip opens the preview only in single-choice mode and is
                // ignored otherwise; position tells the preview which item to show first.
                if (SelectionSpec.getDefault().isSingleChoice) {
                    Bundle bundle = new Bundle();
                    bundle.putBundle("extra_default_bundle", mSelectedCollection.getDataWithBundle());
                    bundle.putBoolean(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
                    bundle.putInt("position", position);
                    getEnvironment()
                        .startFragmentForResult(SelectedPreviewFragment.class.getName(), bundle,
                            mResultListener);
                }
            }

            @Override
            public void onItemDelete(Item item) {
                mSelectedCollection.remove(item);
                if (mFragment != null) {
                    mFragment.notifyData();
                }
            }
        });
        mSelectedPicAdapter.setHasStableIds(true);
        mSelectedRecyclerView.setAdapter(mSelectedPicAdapter);

        mContainer = getMRootView().findViewById(DialogViewIds.container);
        mEmptyView = getMRootView().findViewById(DialogViewIds.empty_view);

        mOriginalLayout = (LinearLayout) getMRootView().findViewById(DialogViewIds.original_layout);
        mOriginal = (CheckRadioView) getMRootView().findViewById(DialogViewIds.original);
        mOriginalLayout.setOnClickListener(this);

        View btnClose = getMRootView().findViewById(DialogViewIds.btn_close);
        btnClose.setOnClickListener(this);

        // The collection restores its own items first, so the toolbar update below already
        // reflects a restored selection.
        mSelectedCollection.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mOriginalEnable = savedInstanceState.getBoolean(CHECK_STATE);
        }
        // This runs before the album title views are bound; it only touches the buttons and the
        // selected strip, which are bound above.
        updateNewBottomToolBar();
        mViewAlbumsSelectedBg = getMRootView().findViewById(DialogViewIds.view_albums_selected_bg);
        mTvTitle = (TextView) getMRootView().findViewById(DialogViewIds.tv_title);
        mIvArrowDown = (ImageView) getMRootView().findViewById(DialogViewIds.iv_arrow_down);
        mAlbumsAdapter = new AlbumsAdapter(getContext(), null, false);
        // JPEG wins when both types are in the spec, so the video title and media type 2 apply
        // only when JPEG is absent; onItemSelected repeats this choice for the "all" album.
        if (mSpec.mimeTypeSet.contains(MimeType.JPEG)) {
            mTvTitle.setText(getResources().getString(DialogStringIds.str_picture));
        } else if (mSpec.mimeTypeSet.contains(MimeType.MP4)) {
            mTvTitle.setText(getResources().getString(DialogStringIds.str_video));
            mAlbumsAdapter.setMediaType(2);
        }

        mAlbumsSpinner = new AlbumPopupWindow(getContext());
        mAlbumsSpinner.setOnItemSelectedListener(this);
        mAlbumsSpinner.attachAnchor(getMRootView().findViewById(DialogViewIds.toolbar));
        mAlbumsSpinner.setAdapter(mAlbumsAdapter);
        // Closing the popup any other way also runs hideAlbumSpinner, keeping the arrow, the dim
        // background and mAlbumsIsShow in step.
        mAlbumsSpinner.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideAlbumSpinner();
            }
        });
        getMRootView().findViewById(DialogViewIds.layout_album_title).setOnClickListener(this);
        mViewAlbumsSelectedBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAlbumSpinner();
            }
        });
        // Loading starts last because onAlbumLoad writes into mAlbumsAdapter and mAlbumsSpinner;
        // restoring before loadAlbums lets getCurrentSelection return the album chosen before
        // recreation.
        mAlbumCollection.onCreate(getActivity(), this);
        mAlbumCollection.onRestoreInstanceState(savedInstanceState);
        mAlbumCollection.loadAlbums();
    }

    /**
     * Reverses the opening animation: the arrow rotates back to 0 degrees in 300ms, the background
     * fades from 1 to 0 over 500ms, and only after the same 500ms is it hidden and the flag
     * cleared.
     */
    private void hideAlbumSpinner() {
        mIvArrowDown.animate().rotation(0).setDuration(300).start();
        mAlbumsSpinner.dismissPopup();
        //半透明背景
        mViewAlbumsSelectedBg.setAlpha(1.0f);
        mViewAlbumsSelectedBg.animate().alpha(0.0f).setDuration(500).start();
        mViewAlbumsSelectedBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewAlbumsSelectedBg.setVisibility(View.GONE);
                mAlbumsIsShow = false;
            }
        }, 500);
    }

    @Override
    public void onInitView(View rootView) {

    }

    /**
     * Handles results from the preview fragments opened by onClick, onMediaClick and the strip's
     * onItemClick. When "extra_result_apply" is true it turns the items into URIs and paths and
     * closes this fragment with them; otherwise it replaces the local selection and refreshes the
     * grid and the toolbar.
     */
    IResultListener mResultListener = new IResultListener() {
        @Override
        public void onResult(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            // A non-null result is expected to carry this nested bundle, since it is read without
            // a check.
            Bundle resultData = bundle.getBundle("extra_result_bundle");
            ArrayList<Item> selectedItems = resultData.getParcelableArrayList("state_selection");
            mOriginalEnable = bundle.getBoolean(EXTRA_RESULT_ORIGINAL_ENABLE, false);
            int collectionType = resultData.getInt("state_collection_type", 0);
            boolean apply = bundle.getBoolean("extra_result_apply", false);
            if (apply) {
                Bundle applyBundle = new Bundle();
                ArrayList<Uri> result = new ArrayList<>();
                ArrayList<String> paths = new ArrayList<>();
                // When the list is missing, the result still carries empty URI and path lists.
                if (selectedItems != null) {
                    for (Item item : selectedItems) {
                        result.add(item.getContentUri());
                        // Each path is resolved from the same content URI, so the paths stay in
                        // the same order as the result list.
                        paths.add(UriPathUtils.getPath(getContext(), item.getContentUri()));
                    }
                }
                applyBundle.putParcelableArrayList(EXTRA_RESULT_SELECTION, result);
                applyBundle.putStringArrayList(EXTRA_RESULT_SELECTION_PATH, paths);
                applyBundle.putParcelableArrayList("state_selection", selectedItems);
                applyBundle.putBoolean(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
                setResultBundle(applyBundle);
                popFragment(false);
            } else {
                // The collection type travels with the items and defaults to 0 when absent.
                mSelectedCollection.overwrite(selectedItems, collectionType);
                // The grid is found by the tag it was committed under rather than through
                // mFragment; isAdded guards against a result that arrives after the fragment has
                // detached.
                if (isAdded()) {
                    Fragment fragment = getChildFragmentManager().findFragmentByTag(MediaSelectionFragment.class.getSimpleName());
                    if (fragment != null && fragment instanceof MediaSelectionFragment) {
                        final MediaSelectionFragment mediaSelectionFragment = (MediaSelectionFragment)fragment;
                        mediaSelectionFragment.refreshMediaGrid();
                    }
                }
                updateNewBottomToolBar();
            }
        }
    };

    @Override
    public SelectedItemCollection provideSelectedItemCollection() {
        return mSelectedCollection;
    }


    @Override
    public void capture() {
        if (mMediaStoreCompat != null) {
            mMediaStoreCompat.dispatchCapture(getContext(), REQUEST_CODE_CAPTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, and only the capture request code is handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAPTURE) {
            if (mMediaStoreCompat != null) {
                // URI and path are read on the main thread before the hand-off, so the background
                // task works on the values of this capture.
                final Uri uri = mMediaStoreCompat.getCaptureUri();
                final String path = mMediaStoreCompat.getCurrentPath();
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Compression and Item building run off the main thread with
                        // mSpec.maxSelectable cast to long as the limit; the result holds one URI,
                        // one path and one Item whose uri is set to the captured URI.
                        ImageUtils.ImageInfo2 imageInfo = ImageUtils.INSTANCE.compressImageFile(path, (long) mSpec.maxSelectable);
                        ArrayList<Uri> result = new ArrayList<>();
                        result.add(uri);
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(path);
                        final ArrayList<Item> items = new ArrayList<>();
                        Item item = Item.fromImageInfo(imageInfo);
                        item.uri = uri;
                        items.add(item);
                        final Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList(EXTRA_RESULT_SELECTION, result);
                        bundle.putStringArrayList(EXTRA_RESULT_SELECTION_PATH, paths);
                        bundle.putParcelableArrayList("state_selection", items);
                        ThreadUtils.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may be gone once the background work ends, so the
                                // result is set and the fragment popped only while it is attached
                                // and not being removed; the pop is posted again so it runs in a
                                // later main-thread turn than setResultBundle.
                                if (getActivity() != null && isAdded() && !isRemoving()) {
                                    setResultBundle(bundle);
                                    ThreadUtils.runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            popFragment(false);
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void onAlbumLoad(final Cursor cursor) {
        mAlbumsAdapter.swapCursor(cursor);
        ThreadUtils.runOnUi(new Runnable() {
            @Override
            public void run() {
                // select default album.
                try {
                    cursor.moveToPosition(mAlbumCollection.getCurrentSelection());
                    mAlbumsSpinner.selectItem(getContext(), mAlbumCollection.getCurrentSelection());
                } catch (Exception e) {
                    AppLog.logError(e);
                }
                Album album = null;
                try {
                    album = Album.valueOf(cursor);
                } catch (Exception e) {
                    AppLog.logError(e);
                }
                if (album == null) {
                    return;
                }
                // addCaptureCount is applied to the "all" album only when showOriginalOption is
                // on, the same flag that created mMediaStoreCompat; onItemSelected follows the
                // same rule.
                if (album.isAll() && SelectionSpec.getDefault().showOriginalOption) {
                    album.addCaptureCount();
                }
                // The first display after a load uses the delayed replace.
                onAlbumSelected(album, true);
            }
        });
    }

    @Override
    public void onAlbumReset() {
        // Releases the cursor from the adapter when the collection resets.
        mAlbumsAdapter.swapCursor(null);
    }

    /**
     * The empty view appears only when the "all" album is empty; any other album, even an empty
     * one, gets a new grid. mFragment is assigned at once but may be committed 300ms later, and
     * commitAllowingStateLoss lets the replace go through after state has been saved.
     */
    private void onAlbumSelected(Album album, boolean useDelay) {
        if (!isAdded()) {
            return;
        }
        if (album.isAll() && album.isEmpty()) {
            mContainer.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mContainer.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mFragment = MediaSelectionFragment.newInstance(album);
            // when requested, the fragment is replaced after a 300ms delay
            if (useDelay) {
                ThreadUtils.runOnUiDelayed(300, new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have detached during the delay.
                        if (!isAdded()) {
                            return;
                        }
                        getChildFragmentManager().beginTransaction().replace(DialogViewIds.container, mFragment,
                            MediaSelectionFragment.class.getSimpleName()).commitAllowingStateLoss();
                    }
                });
            } else {
                getChildFragmentManager().beginTransaction().replace(DialogViewIds.container, mFragment,
                    MediaSelectionFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Three states: nothing selected disables both buttons and shows the default label; one item
     * under a single-image-only spec enables both with the default label; otherwise the label
     * includes the count, so 3 selected formats button_apply with 3. The strip is then refilled
     * from the collection.
     */
    private void updateNewBottomToolBar() {
        int selectedCount = mSelectedCollection.count();
        if (selectedCount == 0) {
            mButtonPreview.setEnabled(false);
            mButtonApply.setEnabled(false);
            mButtonApply.setText(getString(DialogStringIds.button_apply_default));
        } else if (selectedCount == 1 && mSpec.isSingleImageOnly()) {
            mButtonPreview.setEnabled(true);
            mButtonApply.setText(DialogStringIds.button_apply_default);
            mButtonApply.setEnabled(true);
        } else {
            mButtonPreview.setEnabled(true);
            mButtonApply.setEnabled(true);
            mButtonApply.setText(getString(DialogStringIds.button_apply, selectedCount));
        }

        mSelectedPicAdapter.setNewData(mSelectedCollection.asList());
        // Scrolls to the last thumbnail only when the strip grew, as from 2 to 3 items; a removal
        // from 3 to 2 or no change leaves the scroll position alone. The scroll waits 150ms after
        // setNewData.
        if (mSelectedPicAdapter.getItemCount() > 0
            && mLastSelectedPicCount < mSelectedPicAdapter.getItemCount()) {
            mSelectedRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mSelectedRecyclerView.smoothScrollToPosition(mSelectedPicAdapter.getItemCount() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 150);

        }
        // Recorded after the check, so the next call compares against this update.
        mLastSelectedPicCount = mSelectedPicAdapter.getItemCount();
    }

    @Override
    public void onUpdate() {
        updateNewBottomToolBar();
        if (mSpec.captureStrategy != null) {
            mSpec.captureStrategy.onSelectionChanged(mSelectedCollection.asListOfUri(),
                mSelectedCollection.asListOfString());
        }
    }

    @Override
    public void onClick(View v) {
        if (!isAdded()) {
            return;
        }
        // Opens SelectedPreviewFragment on the whole selection, and its answer returns through
        // mResultListener.
        if (v.getId() == DialogViewIds.button_preview) {
            Bundle bundle = new Bundle();
            bundle.putBundle("extra_default_bundle", mSelectedCollection.getDataWithBundle());
            bundle.putBoolean(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
            getEnvironment()
                .startFragmentForResult(SelectedPreviewFragment.class.getName(), bundle,
                    mResultListener);

        } else if (v.getId() == DialogViewIds.button_apply) {
            // Apply returns the current selection without a preview: URIs, paths, the original
            // flag and a copy of the item list, then closes. The casts require asListOfUri and
            // asListOfString to return ArrayList instances.
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(EXTRA_RESULT_SELECTION,
                (ArrayList<? extends Parcelable>) mSelectedCollection.asListOfUri());
            bundle.putStringArrayList(EXTRA_RESULT_SELECTION_PATH,
                (ArrayList<String>) mSelectedCollection.asListOfString());
            bundle.putBoolean(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
            bundle.putParcelableArrayList("state_selection", new ArrayList<>(mSelectedCollection.asList()));
            setResultBundle(bundle);
            popFragment(false);
        } else if (v.getId() == DialogViewIds.original_layout) {
            // The toggle is refused in either direction while any selected image is over the size
            // limit; the dialog shows that count and mSpec.maxSelectable.
            int count = countOverMaxSize();
            if (count > 0) {
                IncapableDialog incapableDialog = IncapableDialog.newInstance("",
                    getString(DialogStringIds.error_over_original_size, count, mSpec.maxSelectable));
                incapableDialog.show(getChildFragmentManager(),
                    IncapableDialog.class.getName());
                return;
            }

            // The listener receives the new value after the checkbox is updated.
            mOriginalEnable = !mOriginalEnable;
            mOriginal.setChecked(mOriginalEnable);
            if (mSpec.onSelectionListener != null) {
                mSpec.onSelectionListener.onOriginalChanged(mOriginalEnable);
            }
        } else if (v.getId() == DialogViewIds.btn_close) {
            popFragment(false);
        } else if (v.getId() == DialogViewIds.layout_album_title) {
            // A title tap toggles the popup; opening rotates the arrow to 180 degrees over 300ms
            // and fades the dim background from 0 to 1 over 500ms.
            if (mAlbumsIsShow) {
                hideAlbumSpinner();
            } else {
                mIvArrowDown.animate().rotation(180).setDuration(300).start();
                mAlbumsSpinner.show(v.getContext());
                mViewAlbumsSelectedBg.setVisibility(View.VISIBLE);
                mViewAlbumsSelectedBg.setAlpha(0.0f);
                mViewAlbumsSelectedBg.animate().alpha(1.0f).setDuration(500).start();
                mAlbumsIsShow = true;
            }
        }
    }

    /**
     * Counts selected images whose size in MB is above mSpec.maxSelectable, skipping videos; with
     * a limit of 5 and images of 3.2 MB and 7.8 MB the result is 1. The loop is bounded by count()
     * and reads asList on each pass.
     */
    private int countOverMaxSize() {
        int count = 0;
        int selectedCount = mSelectedCollection.count();
        for (int i = 0; i < selectedCount; i++) {
            Item item = mSelectedCollection.asList().get(i);
            if (item.isImage()) {
                float size = FileSizeUtils.getSizeInMB(item.size);
                if (size > mSpec.maxSelectable) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void onMediaClick(Album album, Item item, int adapterPosition) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_album", album);
        bundle.putParcelable("extra_item", item);
        bundle.putBundle("extra_default_bundle", mSelectedCollection.getDataWithBundle());
        bundle.putBoolean(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
        getEnvironment()
            .startFragmentForResult(AlbumPreviewFragment.class.getName(), bundle, mResultListener);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mAlbumCollection.setStateCurrentSelection(position);
        mAlbumsAdapter.getCursor().moveToPosition(position);
        final Album album = Album.valueOf(mAlbumsAdapter.getCursor());
        if (album.isAll()) {
            if (mSpec.mimeTypeSet.contains(MimeType.JPEG)) {
                mTvTitle.setText(getResources().getString(DialogStringIds.str_picture));
            } else if (mSpec.mimeTypeSet.contains(MimeType.MP4)) {
                mTvTitle.setText(getResources().getString(DialogStringIds.str_video));
                mAlbumsAdapter.setMediaType(2);
            }
        } else {
            mTvTitle.setText(album.getDisplayName(view.getContext()));
        }

        if (album.isAll() && SelectionSpec.getDefault().showOriginalOption) {
            album.addCaptureCount();
        }
        onAlbumSelected(album, false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            mSelectedCollection.onSaveInstanceState(outState);
            mAlbumCollection.onSaveInstanceState(outState);
            outState.putBoolean(CHECK_STATE, mOriginalEnable);
        } catch (Exception e) {
            BizLogBuilder.createEvent("matisse_save_instance_exception")
                .addArg("error_message", e.getMessage())
                .addArg("error_class", getClass().getName())
                .addArg("bundle_size", BundleExtKt.calculateSizeInfo(outState))
                .commit2();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAlbumCollection.onDestroy();
        if (mSpec != null) {
            mSpec.onSelectionListener = null;
            mSpec.captureStrategy = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button is handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
