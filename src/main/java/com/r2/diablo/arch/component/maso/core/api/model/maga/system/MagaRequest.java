/*
 * Generic request whose data is an open string-to-object map. toString appends the map's own text
 * to the default path, so data holding a=1 gives /api/maga.default?ver=2.0.0{a=1}.
 */
package com.r2.diablo.arch.component.maso.core.api.model.maga.system;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;
import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;

import java.util.HashMap;

public class MagaRequest extends NGRequest<MagaRequest.Data> {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Data starts as an empty map, so toString works before anything is added.
     */
    public MagaRequest() {
        data = new Data();
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1872422501")) {
            return (String) surgeon.surgeon$dispatch("-1872422501", new Object[]{this});
        }
        return "/api/maga.default?ver=2.0.0" + data.toString();
    }

    @ModelRef
    public static class Data extends HashMap<String, Object> {


    }

}
