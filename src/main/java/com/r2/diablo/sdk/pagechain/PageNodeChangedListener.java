package com.r2.diablo.sdk.pagechain;

import com.r2.diablo.sdk.pagechain.PageNode;

/**
 * Change listener.
 */
public interface PageNodeChangedListener {

    /**
     * Callback when page node path structure is changed.
     */
    void pathChanged(PageNode root);
}
