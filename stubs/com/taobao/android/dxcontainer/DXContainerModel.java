/* Stand-in for the DXContainer list engine (com.taobao.android.dxcontainer), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dxcontainer;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.List;

/** One node of the container tree: its id, data, template, layout and children. */
public class DXContainerModel {
    private String id;
    private String tag;
    private String renderType;
    private String layoutType;
    private JSONObject styleModel;
    private JSONObject data;
    private DXTemplateItem templateItem;
    private DXContainerModel parent;
    private List<DXContainerModel> children;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getRenderType() { return renderType; }
    public void setRenderType(String renderType) { this.renderType = renderType; }
    public String getLayoutType() { return layoutType; }
    public void setLayoutType(String layoutType) { this.layoutType = layoutType; }
    public JSONObject getStyleModel() { return styleModel; }
    public void setStyleModel(JSONObject styleModel) { this.styleModel = styleModel; }
    public JSONObject getData() { return data; }
    public void setData(JSONObject data) { this.data = data; }
    public DXTemplateItem getTemplateItem() { return templateItem; }
    public void setTemplateItem(DXTemplateItem templateItem) { this.templateItem = templateItem; }
    public DXContainerModel getParent() { return parent; }
    public void setParent(DXContainerModel parent) { this.parent = parent; }
    public List<DXContainerModel> getChildren() { return children; }
    public void setChildren(List<DXContainerModel> children) { this.children = children; }

    /** Takes this node out of its parent's children. */
    public void removeFromParent() {
        if (parent != null && parent.children != null) {
            parent.children.remove(this);
        }
        parent = null;
    }
}
