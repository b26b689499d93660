/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.widget.recycler.loadmore.DXAbsOnLoadMoreView;
import com.taobao.android.dinamicx.widget.recycler.refresh.TBAbsRefreshHeader;

/** Supplies the load-more footer and refresh header of the engine's lists; none by default. */
public class DXContainerBaseConfig {
    public DXAbsOnLoadMoreView getOnLoadMoreView(String type) {
        return null;
    }

    public TBAbsRefreshHeader getRefreshHeaderView(String type) {
        return null;
    }
}
