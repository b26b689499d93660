package com.r2.diablo.arch.oblevio.core.datamodel.imp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.oblevio.core.datamodel.ContainerDataParser;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Parses a page protocol answer into its DMContext: "global", "container" (templates by component
 * type), "data" (each component's entry by key) and "hierarchy" ({root, structure: key -> child
 * keys}). The tree is built from the root; its leaves, in order, are the components to render.
 */
public class ParseResponseHelper extends ContainerDataParser {

    private final DMContext mContext;
    private boolean mSuccess;
    private java.math.BigInteger mProtocolFeatures;
    private final java.util.Map<String, Object> mResultInfo = new java.util.HashMap<>();

    public ParseResponseHelper(DMContext context) {
        this.mContext = context;
    }

    public void parseResponse(JSONObject response) {
        mSuccess = parseData(mContext, response);
    }

    /** Parses a protocol object that came without a network answer, such as a local template. */
    public void parseJson(JSONObject protocol) {
        parseResponse(protocol);
    }

    /** Parses the data of an mtop answer. */
    public void parseResponse(MtopResponse response) {
        org.json.JSONObject data = response == null ? null : response.getDataJsonObject();
        parseResponse(data == null ? null : JSON.parseObject(data.toString()));
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    /**
     * Reads what the protocol data says of itself before it is parsed: its features (the decimal
     * "protocolFeatures" of the data or of its global section) and its "protocolVersion", which
     * goes into the result info.
     */
    public void parseData(JSONObject data) {
        if (data == null) {
            return;
        }
        JSONObject global = data.getJSONObject("global");
        String features = data.getString("protocolFeatures");
        if (features == null && global != null) {
            features = global.getString("protocolFeatures");
        }
        try {
            mProtocolFeatures = features == null ? null : new java.math.BigInteger(features);
        } catch (NumberFormatException e) {
            mProtocolFeatures = null;
        }
        String version = data.getString("protocolVersion");
        if (version == null && global != null) {
            version = global.getString("protocolVersion");
        }
        if (version != null) {
            mResultInfo.put("protocolVersion", version);
        }
    }

    public boolean hasProtocolFeature(java.math.BigInteger feature) {
        return BigIntegerUtils.hasFlag(mProtocolFeatures, feature);
    }

    /** Runs the page's feature processors over the protocol data, in place, before it is parsed. */
    public void processProtocolData(android.content.Context context, String bizName, JSONObject data,
                                    boolean wholeTree, boolean logErrors) {
        if (data == null) {
            return;
        }
        try {
            mContext.getEngine().getDataFeatureParser().parseFeatureTree(data);
        } catch (RuntimeException e) {
            if (logErrors) {
                com.r2.diablo.arch.oblevio.core.common.utils.UnifyLog.record(bizName, "ParseResponseHelper",
                        "processProtocolData", e.getMessage());
            }
        }
    }

    /** Parses a whole mtop answer, {"ret": [...], "data": protocol}. */
    public void parseResponseJson(JSONObject response) {
        parseResponse(response == null ? null : response.getJSONObject("data"));
    }

    /**
     * Attached responses carry later data of components already on the page: each one's "data"
     * entries replace the data of the components with the same key.
     */
    public void parseAttachedResponses(java.util.List<JSONObject> responses) {
        if (responses == null) {
            return;
        }
        for (JSONObject response : responses) {
            JSONObject data = response == null ? null : response.getJSONObject("data");
            if (data == null) {
                continue;
            }
            for (String key : data.keySet()) {
                com.r2.diablo.arch.oblevio.core.common.model.IDMComponent component = mContext.getComponentByName(key);
                JSONObject entry = data.getJSONObject(key);
                if (component != null && entry != null) {
                    component.writeBackData(entry, false);
                }
            }
        }
    }

    /** What the parse found out besides the model (such as the protocol version), for the callbacks. */
    public java.util.Map<String, Object> getResultInfo() {
        return mResultInfo;
    }

    public void putResultInfo(String key, String value) {
        mResultInfo.put(key, value);
    }

    @Override
    public boolean parseData(DMContext context, JSONObject jsonObject) {
        if (context == null || jsonObject == null) {
            return false;
        }
        JSONObject data = jsonObject.getJSONObject("data");
        JSONObject hierarchy = jsonObject.getJSONObject("hierarchy");
        String root = context.getRootComponentKey() != null ? context.getRootComponentKey()
                : hierarchy == null ? null : hierarchy.getString("root");
        if (data == null || hierarchy == null || root == null || !data.containsKey(root)) {
            return false;
        }
        if (jsonObject.containsKey("global")) {
            context.setGlobal(jsonObject.getJSONObject("global"));
        }
        parseContainer(context, jsonObject);
        context.markParsed("container");

        JSONObject structure = hierarchy.getJSONObject("structure");
        context.clearComponents();
        DMComponent rootComponent = build(context, root, data, structure, 0);
        context.setRootComponent(rootComponent);
        return true;
    }

    private DMComponent build(DMContext context, String key, JSONObject data, JSONObject structure, int depth) {
        JSONObject entry = data.getJSONObject(key);
        String type = entry == null ? null : entry.getString("type");
        DMComponent component = new DMComponent(key, entry,
                type == null ? null : context.getType2containerInfoMap().get(type));
        context.putComponent(component);
        JSONArray childKeys = structure == null ? null : structure.getJSONArray(key);
        // A key listed under itself, directly or deeper than the data holds, would never end.
        if (childKeys == null || childKeys.isEmpty() || depth > data.size()) {
            if (depth > 0) {
                context.getComponents().add(component);
            }
            return component;
        }
        for (int i = 0; i < childKeys.size(); i++) {
            String childKey = childKeys.getString(i);
            if (childKey != null && data.containsKey(childKey)) {
                component.addChild(build(context, childKey, data, structure, depth + 1));
            }
        }
        return component;
    }
}
