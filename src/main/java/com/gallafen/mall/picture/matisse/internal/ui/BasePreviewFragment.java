/*
 * Pages through media in a ViewPager, with a check view and an apply button, working on its own
 * SelectedItemCollection. The collection starts from the saved state or from the
 * "extra_default_bundle" argument. The check view adds or removes the current item through
 * toggleCurrent and sets mIsChange. Apply hands a result bundle marked as applied and closes the
 * fragment. Back hands one marked as not applied, only when mIsChange is set. Subclasses fill
 * mAdapter, and onPageSelected keeps the check mark in step with the shown item.
 */
package com.gallafen.mall.picture.matisse.internal.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment;
import com.gallafen.mall.picture.matisse.internal.entity.IncapableCause;
import com.gallafen.mall.picture.matisse.internal.entity.Item;
import com.gallafen.mall.picture.matisse.internal.ui.adapter.PreviewPagerAdapter;
import com.gallafen.mall.picture.matisse.internal.ui.widget.CheckRadioView;
import com.gallafen.mall.picture.matisse.ui.MatisseFragment;
import com.gallafen.mall.picture.matisse.ui.SelectedItemCollection;

import res.R;
import resources.DialogViewIds;

/**
 * The picker's big-picture preview: pages through media, the check mark picks or drops the shown
 * one, 确定 (apply) ends the picking. The selection it was opened with ("extra_default_bundle")
 * goes back to the picker as "extra_result_bundle" when it is applied, or on leaving once it
 * changed (mIsChange).
 */
public abstract class BasePreviewFragment extends BaseBizRootViewFragment implements ViewPager.OnPageChangeListener {

    /**
     * Set only by toggleCurrent after an item is added or removed, and read by onBackPressed.
     */
    protected boolean mIsChange;
    /**
     * Read once in onViewCreated, so a subclass must set it before that call runs to hide the
     * apply button.
     */
    protected boolean mIsHideBottom;
    protected ViewPager mPager;
    protected PreviewPagerAdapter mAdapter;
    protected CheckRadioView mCheckView;
    protected SelectedItemCollection mSelectedCollection;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_matisse_preview;
    }

    @Override
    public void onInitView(View rootView) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelectedCollection = new SelectedItemCollection(getContext());
        // Saved state wins over the arguments, so picks made in this preview survive recreation.
        // onSaveInstanceState writes that state.
        mSelectedCollection.onCreate(savedInstanceState != null ? savedInstanceState
                : getBundleArguments().getBundle("extra_default_bundle"));
        mPager = view.findViewById(R.id.preview_pager);
        mAdapter = new PreviewPagerAdapter();
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(this);
        mCheckView = view.findViewById(R.id.preview_check);
        mCheckView.setOnClickListener(v -> toggleCurrent());
        View apply = view.findViewById(DialogViewIds.button_apply);
        apply.setOnClickListener(v -> {
            // The result is set before popFragment, so the picker receives it along with the apply
            // flag set to true.
            setResultBundle(buildResult(true));
            popFragment(false);
        });
        if (mIsHideBottom) {
            apply.setVisibility(View.GONE);
        }
    }

    private void toggleCurrent() {
        // The adapter can still be empty while a subclass loads items, so the check does nothing
        // then.
        if (mAdapter.getCount() == 0) {
            return;
        }
        Item item = mAdapter.getMediaItem(mPager.getCurrentItem());
        if (mSelectedCollection.isSelected(item)) {
            mSelectedCollection.remove(item);
        } else {
            // A non-null cause means the item can't be added. The cause is shown and neither the
            // selection nor mIsChange changes.
            IncapableCause cause = mSelectedCollection.isAcceptable(item);
            if (cause != null) {
                IncapableCause.show3(getContext(), cause);
                return;
            }
            mSelectedCollection.add(item);
        }
        mIsChange = true;
        updateCheck();
    }

    protected void updateCheck() {
        if (mAdapter.getCount() > 0) {
            mCheckView.setChecked(mSelectedCollection.isSelected(mAdapter.getMediaItem(mPager.getCurrentItem())));
        }
    }

    /**
     * The original-enable flag is passed through unchanged from the arguments, and is false when
     * absent. The apply flag tells an apply from a back.
     */
    private Bundle buildResult(boolean apply) {
        Bundle result = new Bundle();
        result.putBundle("extra_result_bundle", mSelectedCollection.getDataWithBundle());
        result.putBoolean(MatisseFragment.EXTRA_RESULT_ORIGINAL_ENABLE,
                getBundleArguments().getBoolean(MatisseFragment.EXTRA_RESULT_ORIGINAL_ENABLE));
        result.putBoolean("extra_result_apply", apply);
        return result;
    }

    @Override
    public boolean onBackPressed() {
        // mSelectedCollection is null if back comes before onViewCreated, and no result is set
        // then.
        if (mIsChange && mSelectedCollection != null) {
            setResultBundle(buildResult(false));
        }
        return super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only state from a created view is saved. Before that, nothing of the selection is added.
        if (mSelectedCollection != null) {
            mSelectedCollection.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateCheck();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
