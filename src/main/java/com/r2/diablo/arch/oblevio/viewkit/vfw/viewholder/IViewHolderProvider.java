package com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder;

import android.view.ViewGroup;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

/** Creates and binds the rows of the components of one container type. */
public interface IViewHolderProvider {
    /** The row type of the component, or -1 when this provider cannot show it. */
    int getItemViewType(IDMComponent component);

    RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType);

    void bindData(RecyclerViewHolder viewHolder, IDMComponent component);

    void bindData(RecyclerViewHolder viewHolder, IDMComponent component, boolean isReuse);

    void destroy();
}
