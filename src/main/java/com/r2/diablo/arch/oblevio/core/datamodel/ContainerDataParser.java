/*
 * Turns the "container" section of a response into template items and a map from each type name to
 * its container entry, both stored on the DMContext. Subclasses implement parseData and can call
 * parseContainer from it. Entries are read from container.data, and the whole pass is skipped when
 * the context uses cached container data and the type map is already filled.
 */
package com.r2.diablo.arch.oblevio.core.datamodel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMContext;

import java.util.ArrayList;
import java.util.List;

import template.TemplateItem;

public abstract class ContainerDataParser {

    /**
     * 给子类用的
     * @param mContext 数据模型上下文
     * @param jsonObject 请求mtop接口返回的总数据
     */
    protected void parseContainer(DMContext mContext, JSONObject jsonObject) {
        if (jsonObject == null || mContext == null) return;
        // context 走的缓存数据，且 containerInfo 已经处理过了，就不用再处理了
        if (mContext.isUseCache("container") && !mContext.getType2containerInfoMap().isEmpty()) {
            return;
        }
        // 解析 container
        JSONObject containerObj = jsonObject.getJSONObject("container");
        if (containerObj == null) return;
        JSONArray containerList = containerObj.getJSONArray("data");
        if (containerList == null) return;

        List<TemplateItem> templateItemList = new ArrayList<>();
        for (int i = 0, size = containerList.size(); i < size; i++) {
            JSONObject containerInfoObj = containerList.getJSONObject(i);
            if (containerInfoObj == null) continue;
            // Every non-null entry becomes a template item, even one that has no type list.
            TemplateItem templateItem = new TemplateItem(containerInfoObj);
            templateItemList.add(templateItem);

            // 如果没有 type 字段，跳过
            JSONArray typeList = containerInfoObj.getJSONArray("type");
            if (typeList == null) continue;
            // An entry listing several types is stored under each of them; a type repeated across
            // entries keeps the last entry read, so type "a" in entries 0 and 2 maps to entry 2.
            for (int j = 0, size2 = typeList.size();j < size2;j++) {
                String type = typeList.getString(j);
                // 保存 type 对应 container info 的关系
                mContext.getType2containerInfoMap().put(type, containerInfoObj);
            }
        }
        // With no dynamic template list, the new list replaces the context's templates; otherwise
        // the items are appended to the dynamic list.
        if (mContext.getDynamicTemplateList() == null) {
            mContext.setTemplateList(templateItemList);
        } else {
            mContext.getDynamicTemplateList().addAll(templateItemList);
        }
    }

    /**
     * 解析数据
     * @param context 数据模型上下文
     * @param jsonObject 请求mtop接口返回的总数据
     * @return 是否解析成功
     */
    public abstract boolean parseData(DMContext context, JSONObject jsonObject);
}
