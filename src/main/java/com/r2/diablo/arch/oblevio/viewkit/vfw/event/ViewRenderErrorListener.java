package com.r2.diablo.arch.oblevio.viewkit.vfw.event;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

/** Told when a component's view could not be created or bound. */
public interface ViewRenderErrorListener {
    void onRenderError(IDMComponent component, String message);
}
