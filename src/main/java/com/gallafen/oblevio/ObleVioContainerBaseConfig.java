/*
 * Supplies a DinamicX container with this app's own pull-to-refresh header and load-more footer
 * views. The constructor hands the context and status-bar flag to the base config and also keeps
 * its own copies. Both factory methods read those copies to build their views.
 */
package com.gallafen.oblevio;

import android.content.Context;

import com.gallafen.pelrito.widget.JymDXRefreshHeaderView;
import com.gallafen.pelrito.widget.JymDxLoadMoreView;
import com.r2.diablo.arch.oblevio.core.IContainerBaseConfig;
import com.taobao.android.dinamicx.widget.recycler.loadmore.DXAbsOnLoadMoreView;
import com.taobao.android.dinamicx.widget.recycler.refresh.TBAbsRefreshHeader;

public class ObleVioContainerBaseConfig extends IContainerBaseConfig {

    /**
     * Held so the view factories below can build views with the same context that the base class
     * was given.
     */
    private Context localContext;
    /**
     * This is a boxed Boolean, so it may be null, and it is passed on to the refresh header
     * unchanged.
     */
    private Boolean localLightStatusBar;

    public ObleVioContainerBaseConfig(Context context, Boolean lightStatusBar){
        super(context,lightStatusBar);
        localContext = context;
        localLightStatusBar = lightStatusBar;
    }

    @Override
    public DXAbsOnLoadMoreView getOnLoadMoreView(String type) {
        // The type argument is ignored. Every call returns a new footer, whatever type of list
        // asks for it.
        return new JymDxLoadMoreView(localContext);
    }

    @Override
    public TBAbsRefreshHeader getRefreshHeaderView(String type) {

        // The type is ignored here as well. The header gets the status-bar flag so it can match a
        // light or dark status bar.
        return new JymDXRefreshHeaderView(localContext, localLightStatusBar);
    }
}
