package com.r2.diablo.arch.oblevio.core.datamodel.imp;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.datamodel.DataFeatureParser;
import com.r2.diablo.arch.oblevio.core.datamodel.ISubmitModule;

/**
 * The data engine of one page model (the class the requester names for it): it turns the model
 * into the "params" of a submit or an async request, and holds the parser that runs the page's
 * feature processors over protocol data. A request's data is {"data": {key: component data},
 * "linkage": the global linkage, "hierarchy": {"root": root key}}; an async one adds
 * "operator": the key of the component that changed.
 */
public class UrlNormalizer implements ISubmitModule {
    private final DataFeatureParser dataFeatureParser = new DataFeatureParser();

    public DataFeatureParser getDataFeatureParser() {
        return dataFeatureParser;
    }

    public String getSubmitRequestData(DMContext dmContext) {
        return submitRequestData(dmContext).toJSONString();
    }

    public String getAsyncRequestData(DMContext dmContext, IDMComponent trigger) {
        return asyncRequestData(dmContext, trigger).toJSONString();
    }

    @Override
    public JSONObject submitRequestData(DMContext dmContext) {
        JSONObject request = new JSONObject();
        JSONObject data = new JSONObject();
        if (dmContext != null) {
            for (IDMComponent component : dmContext.getComponents()) {
                if (component.getKey() != null && component.getData() != null) {
                    data.put(component.getKey(), component.getData());
                }
            }
            JSONObject global = dmContext.getGlobal();
            if (global != null && global.containsKey("linkage")) {
                request.put("linkage", global.get("linkage"));
            }
            IDMComponent root = dmContext.getRootComponent();
            if (root != null) {
                JSONObject hierarchy = new JSONObject();
                hierarchy.put("root", root.getKey());
                request.put("hierarchy", hierarchy);
            }
        }
        request.put("data", data);
        return request;
    }

    @Override
    public JSONObject asyncRequestData(DMContext dmContext, IDMComponent baseComponent) {
        JSONObject request = submitRequestData(dmContext);
        if (baseComponent != null) {
            request.put("operator", baseComponent.getKey());
        }
        return request;
    }
}
