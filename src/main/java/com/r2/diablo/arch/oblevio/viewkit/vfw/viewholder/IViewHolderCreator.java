package com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder;

import com.r2.diablo.arch.oblevio.viewkit.vfw.core.ViewEngine;

/** Makes the view holder of one native component type. */
public interface IViewHolderCreator {
    ComponentViewHolder create(ViewEngine engine);
}
