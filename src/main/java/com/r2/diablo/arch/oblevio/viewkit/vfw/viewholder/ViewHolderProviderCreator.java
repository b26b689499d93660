package com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder;

import com.r2.diablo.arch.oblevio.viewkit.vfw.core.ViewEngine;

/** Makes a view holder provider for one engine. */
public interface ViewHolderProviderCreator {
    IViewHolderProvider create(ViewEngine engine);
}
