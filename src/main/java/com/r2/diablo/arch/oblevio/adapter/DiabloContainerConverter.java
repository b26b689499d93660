/*
 * Turns response JSON into a tree of DXContainerModel objects. parseContainerModelJson creates a
 * fresh DMContext and hands off to parseContainerModel, where ParseResponseHelper parses the data
 * into that context; only on success is the context's root component converted.
 * buildContainerModel then walks the component tree recursively, copying each component's fields,
 * resolving its template item from its container info and linking children to their parent. An
 * optional EngineModelExchangeListener is told of each template item and each finished model.
 */
package com.r2.diablo.arch.oblevio.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMContext;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.ParseResponseHelper;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dxcontainer.DXContainerModel;
import com.taobao.android.dxcontainer.life.EngineModelExchangeListener;

import java.util.ArrayList;
import java.util.List;

public class DiabloContainerConverter {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 解析TemplateItem
     */
    public static DXTemplateItem parseTemplateItem(JSONObject templateItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-638337191")) {
            return (DXTemplateItem) surgeon.surgeon$dispatch("-638337191", new Object[]{templateItem});
        }
        DXTemplateItem dxTemplateItem = null;

        if (templateItem == null) {
            return null;
        }

        // Only "pelrito" and "nativex" produce an item. A missing or other type returns null.
        String containerType = templateItem.getString("containerType");
        if ("pelrito".equals(containerType)) {
            dxTemplateItem = new DXTemplateItem();
            dxTemplateItem.name = templateItem.getString("name");
            dxTemplateItem.version = -1;

            String version = templateItem.getString("version");

            if (!TextUtils.isEmpty(version)) {
                long v = -1;
                try {
                    // Long.valueOf throws on text such as "abc" or "1.5", which leaves v at -1 so
                    // the item is rejected below, while "12" gives version 12.
                    v = Long.valueOf(version);
                } catch (NumberFormatException e) {
                    // ignore
                }
                dxTemplateItem.version = v;
            }

            // A pelrito item is only returned with a parsed version. A literal "-1" version is
            // rejected too.
            if (dxTemplateItem.version == -1) {
                return null;
            }

            // Only pelrito items get a URL; nativex items get a name only.
            dxTemplateItem.templateUrl = templateItem.getString("url");
        } else if ("nativex".equals(containerType)) {
            dxTemplateItem = new DXTemplateItem();
            dxTemplateItem.name = templateItem.getString("name");
        }

        return dxTemplateItem;
    }

    /**
     * 解析DXContainerModel，解析失败时返回空
     */
    public static DXContainerModel parseContainerModelJson(JSONObject data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1133231249")) {
            return (DXContainerModel) surgeon.surgeon$dispatch("-1133231249", new Object[]{data});
        }
        return parseContainerModel(data, new DMContext(true));
    }


    /**
     * 解析DXContainerModel
     *
     * @param context 解析框架上下文
     */
    public static DXContainerModel parseContainerModel(JSONObject data, DMContext context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1984760480")) {
            return (DXContainerModel) surgeon.surgeon$dispatch("1984760480", new Object[]{data, context});
        }
        ParseResponseHelper helper = new ParseResponseHelper(context);
        helper.parseResponse(data);
        // When the helper reports failure, null is returned and no model is built.
        if (helper.isSuccess()) {
            // The root is read from the same context the helper filled, so this depends on the
            // helper having been built with that context.
            return buildRootContainerModel(context.getRootComponent());
        }
        return null;
    }

    public static DXContainerModel buildContainerModel(IDMComponent component, EngineModelExchangeListener engineModelListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1054701493")) {
            return (DXContainerModel) surgeon.surgeon$dispatch("1054701493", new Object[]{component, engineModelListener});
        }
        if (component == null) {
            return null;
        }
        DXContainerModel containerModel = new DXContainerModel();
        containerModel.setData(component.getData());
        containerModel.setRenderType(component.getContainerType());
        containerModel.setLayoutType(component.getLayoutType());
        containerModel.setStyleModel(component.getLayoutStyle());
        containerModel.setId(component.getKey());

        containerModel.setTag(component.getTag());

        // A missing or unsupported containerInfo gives a null template item, which is still set on
        // the model and still passed to onTemplateCreated.
        DXTemplateItem templateItem = parseTemplateItem(component.getContainerInfo());
        containerModel.setTemplateItem(templateItem);
        if (engineModelListener != null) {
            engineModelListener.onTemplateCreated(templateItem);
        }

        List<DXContainerModel> children = null;
        // When the component has no children list, setChildren is not called here; an empty list
        // still gives the model an empty children list.
        if (component.getChildren() != null) {
            children = new ArrayList<>();
            // The list is attached before it is filled, so the model holds the same list the loop
            // appends to.
            containerModel.setChildren(children);
            for (IDMComponent child : component.getChildren()) {
                DXContainerModel childModel = buildContainerModel(child, engineModelListener);
                // A null entry in the component's children builds to null and is dropped, so this
                // list can be shorter than the component's.
                if (childModel != null) {
                    childModel.setParent(containerModel);
                    children.add(childModel);
                }
            }
        }

        if (engineModelListener != null) {
            // Runs after all children are built, so models reach the listener bottom-up (each
            // child before its parent), while template items arrive top-down, each before its
            // subtree.
            engineModelListener.onDXCModelCreated(containerModel);
        }
        return containerModel;
    }

    /**
     * 由根组件构建DXContainerModel
     */
    public static DXContainerModel buildRootContainerModel(IDMComponent gdmComponent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "558389740")) {
            return (DXContainerModel) surgeon.surgeon$dispatch("558389740", new Object[]{gdmComponent});
        }
        // No listener is passed, so building from the root fires no callbacks.
        return buildContainerModel(gdmComponent, null);
    }

}
