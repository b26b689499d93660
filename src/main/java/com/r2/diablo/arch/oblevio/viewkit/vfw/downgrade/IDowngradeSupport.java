package com.r2.diablo.arch.oblevio.viewkit.vfw.downgrade;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

/** Says whether a component whose template is missing may be shown in a simpler form. */
public interface IDowngradeSupport {
    boolean canDowngrade(IDMComponent component);
}
