/*
 * Defines a callback for custom rendering of a view through three load states.
 */
package com.r2.diablo.arch.oblevio.viewkit.event.base;

import android.view.View;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.IUltronInstance;

public interface CustomLoadRenderParser {

    enum LoadState {
        STATE_LOADING,
        STATE_SUCCESS,
        SATAE_FAILED
    }

    /**
     * Called with the current state plus the view, component and instance it applies to.
     */
    void onCustomLoadRender(LoadState loadState, View view, IDMComponent dmComponent, IUltronInstance ultronInstance);
}
