package com.r2.diablo.arch.oblevio.viewkit.vfw.layout;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.r2.diablo.arch.oblevio.viewkit.vfw.adapter.RecyclerViewAdapter;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.DataSource;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.ViewEngine;

/**
 * Lets a page lay out its body its own way: its own layout manager and adapter, and its own
 * rebuild of the body from the data source.
 */
public interface ILayoutExtend {
    void init(ViewEngine engine);

    boolean useCustomLayout();

    RecyclerView.LayoutManager getLayoutManager(Context context);

    RecyclerViewAdapter getRecyclerViewAdapter();

    void rebuildBody(DataSource dataSource);
}
