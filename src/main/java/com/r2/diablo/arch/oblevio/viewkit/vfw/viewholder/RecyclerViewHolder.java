package com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

/**
 * One row of the page: its view, the native component holder behind it (null for template rows)
 * and the component it shows now.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final ComponentViewHolder mInnerViewHolder;
    private IDMComponent mComponent;

    public RecyclerViewHolder(View itemView, ComponentViewHolder innerViewHolder) {
        super(itemView);
        this.mInnerViewHolder = innerViewHolder;
    }

    public ComponentViewHolder getInnerViewHolder() {
        return mInnerViewHolder;
    }

    public IDMComponent getComponent() {
        return mComponent;
    }

    public void setComponent(IDMComponent component) {
        this.mComponent = component;
    }
}
