package dxtemplate;

import com.alibaba.fastjson.JSONObject;

import template.TemplateItem;

/**
 * A page template together with the container type that renders it ("native" ones are built in
 * and need no download).
 */
public class TemplateInfo extends TemplateItem {

    public final String containerType;

    public TemplateInfo(JSONObject info) {
        super(info);
        this.containerType = info.getString("containerType");
    }
}
