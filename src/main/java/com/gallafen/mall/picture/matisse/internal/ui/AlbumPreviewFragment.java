/*
 * Shows one album's media in the preview pager, opened at the tapped item, with a "current/total"
 * title. The album's items load on a background thread. They reach the adapter on the UI thread
 * only if the fragment is still added. Picking and applying come from BasePreviewFragment.
 */
package com.gallafen.mall.picture.matisse.internal.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gallafen.mall.picture.matisse.internal.entity.Album;
import com.gallafen.mall.picture.matisse.internal.entity.Item;
import com.gallafen.mall.picture.matisse.internal.model.AlbumCollection;

import java.util.List;

import resources.DialogViewIds;
import threads.ThreadUtils;

/**
 * The preview of a tapped grid picture: pages through its album ("extra_album"), opened at it
 * ("extra_item").
 */
public class AlbumPreviewFragment extends BasePreviewFragment {

    private TextView mTvTitle;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvTitle = view.findViewById(DialogViewIds.tv_title);
        // Both arguments are Parcelables put in the bundle by whoever opens this preview. The
        // album decides which bucket is queried.
        final Album album = getBundleArguments().getParcelable("extra_album");
        final Item item = getBundleArguments().getParcelable("extra_item");
        // The application context is taken on the main thread, while the fragment is attached, and
        // only it goes to the background query.
        final Context context = getContext().getApplicationContext();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<Item> items = AlbumCollection.loadAlbumMedia(context, album);
                ThreadUtils.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have left by the time the load ends. Its views and
                        // adapter are then not touched.
                        if (!isAdded()) {
                            return;
                        }
                        mAdapter.addAll(items);
                        mAdapter.notifyDataSetChanged();
                        // A negative index, meaning the item is not in the loaded list, falls back
                        // to the first page.
                        mPager.setCurrentItem(Math.max(0, mAdapter.indexOf(item)), false);
                        // setCurrentItem reports no page change when the pager is already at that
                        // page, such as 0. Calling this by hand sets the title and check mark for
                        // the first view.
                        onPageSelected(mPager.getCurrentItem());
                    }
                });
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // For position 2 in a list of 10, the title reads "3/10".
        mTvTitle.setText((position + 1) + "/" + mAdapter.getCount());
    }
}
