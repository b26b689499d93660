/*
 * Feeds a RecyclerView from a copied list of components. The ViewEngine's provider manager picks
 * the view type of each component, creates a holder for that type and binds the component to it.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.ViewEngine;
import com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/** The body list of a page: one row per body component, made and bound by the engine's providers. */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final ViewEngine mEngine;
    private List<IDMComponent> mData = new ArrayList<>();

    public RecyclerViewAdapter(ViewEngine engine) {
        this.mEngine = engine;
    }

    public void setData(List<IDMComponent> data) {
        // Copied, so later changes to the caller's list do not alter the rows; null gives an empty
        // list.
        mData = data == null ? new ArrayList<IDMComponent>() : new ArrayList<>(data);
    }

    public List<IDMComponent> getData() {
        // The adapter's own list, not a copy.
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        // The type returned here comes back as viewType in onCreateViewHolder.
        return mEngine.getViewHolderProviderManager().getItemViewType(mData.get(position));
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mEngine.getViewHolderProviderManager().createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        mEngine.getViewHolderProviderManager().bindViewHolder(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
