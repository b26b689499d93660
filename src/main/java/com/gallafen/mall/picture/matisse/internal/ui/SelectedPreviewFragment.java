/*
 * Shows the already-selected media items in a pager, with a "current/total" title and a delete
 * button that drops the shown item from both the selection and the pager. onViewCreated sets
 * base-class flags, closes the fragment when preview is off, and swaps the base page listener for
 * one that only refreshes the title. It then loads the items from the arguments and jumps to the
 * requested position. Most entry points first offer the call to the patch hook and return at once
 * if it takes it.
 */
package com.gallafen.mall.picture.matisse.internal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.picture.matisse.internal.entity.Item;
import com.gallafen.mall.picture.matisse.internal.entity.SelectionSpec;

import resources.DialogViewIds;

import java.util.ArrayList;

public class SelectedPreviewFragment extends BasePreviewFragment {
    // Hot-patch hook; when a patch is installed it handles the call instead
    private static transient ISurgeon $surgeonFlag;
    private TextView mTvTitle;
    /**
     * Filled with the 1-based pager index and the selection count, so index 2 with 5 selected
     * reads "3/5".
     */
    private String mFormatText = "%1$s/%2$s";


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ISurgeon surgeon = $surgeonFlag;
        // When a patch takes this call, everything below is skipped, including
        // super.onViewCreated.
        if (InstrumentAPI.support(surgeon, "-906788327")) {
            surgeon.surgeon$dispatch("-906788327", new Object[]{this, view, savedInstanceState});
            return;
        }
        // These base-class flags are assigned ahead of super.onViewCreated, so they already hold
        // during that call.
        mIsChange = true;
        mIsHideBottom = true;
        super.onViewCreated(view, savedInstanceState);

        // With preview off the fragment pops itself and returns early, leaving mTvTitle unset.
        if (!SelectionSpec.getDefault().enablePreview) {
            popFragment(false);
            return;
        }

        mCheckView.setVisibility(View.GONE);
        mTvTitle = (TextView) getMRootView().findViewById(DialogViewIds.tv_title);

        View iconDelete = getMRootView().findViewById(DialogViewIds.iv_delete);
        iconDelete.setVisibility(View.VISIBLE);
        iconDelete.setOnClickListener(new View.OnClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onClick(View v) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "737342835")) {
                    surgeon.surgeon$dispatch("737342835", new Object[]{this, v});
                    return;
                }
                // An empty adapter, an out-of-range index or a null item each leave the selection
                // unchanged.
                if (mAdapter.getCount() == 0) {
                    return;
                }
                int index = mPager.getCurrentItem();
                if (index < 0 || index >= mAdapter.getCount()) {
                    return;
                }
                Item item = mAdapter.getMediaItem(index);
                if (item == null) {
                    return;
                }
                // The item leaves the selection before the title refresh, so the total shown drops
                // by one, e.g. "2/3" becomes "x/2".
                mSelectedCollection.remove(item);
                mAdapter.remove(item);
                refreshCount(SelectedPreviewFragment.this);

                // Deleting the last item leaves nothing to show, so the fragment behaves as if
                // back were pressed.
                if (mAdapter.getCount() == 0) {
                    onActivityBackPressed();
                }
            }
        });
        // The base listener is removed so only the listener below reacts to page changes, and its
        // only effect is refreshing the title.
        mPager.removeOnPageChangeListener(this);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onPageScrollStateChanged(int state) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1175143360")) {
                    surgeon.surgeon$dispatch("1175143360", new Object[]{this, state});
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-1948151713")) {
                    surgeon.surgeon$dispatch("-1948151713",
                            new Object[]{this, position, positionOffset, positionOffsetPixels});
                }
            }

            @Override
            public void onPageSelected(int position) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-1606888693")) {
                    surgeon.surgeon$dispatch("-1606888693", new Object[]{this, position});
                    return;
                }
                refreshCount(SelectedPreviewFragment.this);
            }
        });

        // getBundle returns null when "extra_default_bundle" is absent, and the next line would
        // then throw.
        Bundle bundle = getBundleArguments().getBundle("extra_default_bundle");
        ArrayList<Item> selected = bundle.getParcelableArrayList("state_selection");
        mAdapter.addAll(selected);
        mAdapter.notifyDataSetChanged();
        updateCountText();

        // The page is set after the adapter is filled; the title written above shows page 1 until
        // onPageSelected reports the new page.
        int index = getBundleArguments().getInt("position", 0);
        mPager.setCurrentItem(index);
    }

    /**
     * Gives the anonymous listeners an explicit fragment reference for reaching the private
     * updateCountText.
     */
    static void refreshCount(SelectedPreviewFragment fragment) {
        fragment.updateCountText();
    }

    private void updateCountText() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-651764280")) {
            surgeon.surgeon$dispatch("-651764280", new Object[]{this});
            return;
        }
        // The total comes from the selection, not the adapter, so both must shrink together on
        // delete.
        mTvTitle.setText(String.format(mFormatText, mPager.getCurrentItem() + 1, mSelectedCollection.count()));
    }
}
