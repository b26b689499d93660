/*
 * Gives a linear list that uses the engine's own adapter, and rebuildBody hands that adapter the
 * data source's body list.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.layout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.r2.diablo.arch.oblevio.viewkit.vfw.adapter.RecyclerViewAdapter;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.DataSource;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.ViewEngine;

/** The plain vertical list: the engine's own adapter shows the body in order. */
public class DefaultLayoutExtend implements ILayoutExtend {
    private ViewEngine mEngine;

    @Override
    public void init(ViewEngine engine) {
        this.mEngine = engine;
    }

    @Override
    public boolean useCustomLayout() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    @Override
    public RecyclerViewAdapter getRecyclerViewAdapter() {
        // Null until init has been called with an engine.
        return mEngine == null ? null : mEngine.getAdapter();
    }

    @Override
    public void rebuildBody(DataSource dataSource) {
        // Before init, or while the engine has no adapter, the body is not rebuilt.
        if (mEngine != null && mEngine.getAdapter() != null) {
            // Passes the data source's body list object itself.
            mEngine.getAdapter().setData(dataSource.getBodyList());
        }
    }
}
