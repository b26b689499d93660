/*
 * Single-method callback that is handed the PageInfo of a changed page path.
 */
package com.r2.diablo.sdk.tracker.path;

import com.r2.diablo.sdk.pagechain.PageInfo;

public interface PagePathChangedListener {
    void pathChanged(PageInfo pageInfo);
}
