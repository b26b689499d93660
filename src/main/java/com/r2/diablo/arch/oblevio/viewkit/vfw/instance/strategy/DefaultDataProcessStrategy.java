/*
 * Appends each non-null component to the data source's full list and to exactly one area, chosen
 * by ParseModule's position for it. A component whose position matches none of the named areas
 * goes to the body. Nothing is cleared first, so a reused data source accumulates components
 * across calls.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.instance.strategy;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMContext;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.ParseModule;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.DataSource;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.IUltronInstance;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance;

import java.util.List;

/**
 * Sorts the parsed components into the page areas by their position (header, body, footer, sticky
 * rows, background). With an instance, each component first goes through the data processor
 * registered for its key.
 */
public class DefaultDataProcessStrategy implements UltronInstance.IProcessor {
    private final DMContext mContext;
    private final IUltronInstance mInstance;

    public DefaultDataProcessStrategy(DMContext context) {
        this(context, null);
    }

    public DefaultDataProcessStrategy(DMContext context, IUltronInstance instance) {
        this.mContext = context;
        this.mInstance = instance;
    }

    @Override
    public void onProcess(List<IDMComponent> components, DataSource dataSource, DMContext dmContext) {
        // If either one is null, nothing is added at all.
        if (components == null || dataSource == null) {
            return;
        }
        for (IDMComponent component : components) {
            if (component == null) {
                continue;
            }
            if (mInstance != null) {
                // Skipped when the strategy was built with the one-argument constructor, which
                // leaves the instance null.
                mInstance.processDefaultComponent(component);
            }
            dataSource.getComponents().add(component);
            String position = ParseModule.getComponentPosition(component);
            if (ParseModule.HEADER.equals(position)) {
                dataSource.getHeaderList().add(component);
            } else if (ParseModule.FOOTER.equals(position)) {
                dataSource.getFooterList().add(component);
            } else if (ParseModule.STICKY_TOP.equals(position)) {
                dataSource.getStickyTopList().add(component);
            } else if (ParseModule.STICKY_BOTTOM.equals(position)) {
                dataSource.getStickyBottomList().add(component);
            } else if (ParseModule.BACKGROUND.equals(position)) {
                // Only one background is kept: if several components have this position the last
                // one wins, though all of them stay in the full list.
                dataSource.setBackgroundComponent(component);
            } else {
                // A null or unknown position also ends up here.
                dataSource.getBodyList().add(component);
            }
        }
    }
}
