package com.r2.diablo.arch.oblevio.viewkit.engine;

import com.r2.diablo.arch.oblevio.viewkit.vfw.core.ViewEngine;

/**
 * A set of native components: registers its view holder creators on each page's ViewEngine when the
 * page's instance starts.
 */
public interface INativeComponents {
    void registerViewHolder(ViewEngine viewEngine);
}
