/*
 * Lays out sticky rows in a plain container through the same provider manager the list uses, so
 * each component gets the same row type, holder and binding as in the list. rebuildView drops all
 * views and makes one holder per component. refreshView rebinds the kept holders in place when the
 * component count is unchanged, and rebuilds otherwise.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.viewmanager;

import android.view.ViewGroup;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder.RecyclerViewHolder;
import com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder.ViewHolderProviderManager;

import java.util.ArrayList;
import java.util.List;

/** Keeps the rows of a sticky area (top or bottom) in their container, outside the list. */
public abstract class StickyViewManager {
    private final ViewGroup mContainer;
    private final ViewHolderProviderManager mProviderManager;
    /**
     * Same order as the views in the container; refreshView pairs holders with components by
     * index.
     */
    private final List<RecyclerViewHolder> mHolders = new ArrayList<>();

    public StickyViewManager(ViewGroup container, ViewHolderProviderManager providerManager) {
        this.mContainer = container;
        this.mProviderManager = providerManager;
    }

    protected abstract List<IDMComponent> getIDMComponents();

    public void rebuildView() {
        if (mContainer == null) {
            return;
        }
        // Cleared before the null check, so a null component list leaves the container empty.
        mContainer.removeAllViews();
        mHolders.clear();
        List<IDMComponent> components = getIDMComponents();
        if (components == null) {
            return;
        }
        for (IDMComponent component : components) {
            RecyclerViewHolder holder = mProviderManager.createViewHolder(mContainer,
                    mProviderManager.getItemViewType(component));
            mProviderManager.bindViewHolder(holder, component);
            mContainer.addView(holder.itemView);
            mHolders.add(holder);
        }
    }

    public void refreshView() {
        List<IDMComponent> components = getIDMComponents();
        // A null list or a changed count needs new holders. Rebinding by index relies on the i-th
        // component still fitting the i-th holder's row type.
        if (components == null || components.size() != mHolders.size()) {
            rebuildView();
            return;
        }
        for (int i = 0; i < components.size(); i++) {
            mProviderManager.bindViewHolder(mHolders.get(i), components.get(i));
        }
    }
}
