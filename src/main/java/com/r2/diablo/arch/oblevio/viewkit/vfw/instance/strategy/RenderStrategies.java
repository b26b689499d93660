package com.r2.diablo.arch.oblevio.viewkit.vfw.instance.strategy;

import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMContext;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.DataSource;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance;

/**
 * The render step after a parse: a fresh data source from the parsed model, then every area is
 * rebuilt.
 */
public class RenderStrategies {
    public static void render(DMContext context, DataSource current, UltronInstance.IProcessor processor, UltronInstance instance) {
        instance.getEventHandler().clearSubscriberStatus(context.getComponents(), null);
        instance.processDataSource(processor);
        instance.rebuild(UltronInstance.ALL);
    }
}
