/*
 * Supplies a static divider row by inflating the bundle_line layout without reading any component
 * data, and exposes a CREATOR factory so a holder provider can build a new instance for a given
 * engine.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.ViewEngine;

import res.Layout;

/**
 * 真个分割线
 *
 */
public class BundleLineViewHolder extends ComponentViewHolder {

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        // Passing parent with attachToRoot false gives the view the parent's layout params but
        // leaves attaching to the RecyclerView.
        return LayoutInflater.from(mEngine.getContext()).inflate(Layout.bundle_line, parent, false);
    }

    public BundleLineViewHolder(ViewEngine engine) {
        super(engine);
    }

    /**
     * Nothing is bound, so every component shown with this holder looks the same.
     */
    @Override
    protected void onBindData(@NonNull IDMComponent component) {
    }

    public static final IViewHolderCreator CREATOR = new IViewHolderCreator() {
        @Override
        public ComponentViewHolder create(ViewEngine engine) {
            return new BundleLineViewHolder(engine);
        }
    };


}
