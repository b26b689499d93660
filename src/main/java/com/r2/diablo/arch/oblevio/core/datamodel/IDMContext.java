package com.r2.diablo.arch.oblevio.core.datamodel;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

import java.util.List;

/**
 * The parsed state of one page's data: what a request callback hands on with its result. Only the
 * members that the page's callers read.
 */
public interface IDMContext {
    /** The page-wide "global" block of the last response; null before any. */
    JSONObject getGlobal();

    /** The components to render, in page order. */
    List<IDMComponent> getComponents();

    /** The component with the given key, anywhere in the tree; null when there is none. */
    IDMComponent getComponentByName(String name);

    /** The business the page belongs to; requests and logs are filed under it. */
    String getBizName();

    void setBizName(String bizName);

    void setChildBizName(String childBizName);
}
