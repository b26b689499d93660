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
