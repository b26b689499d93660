package com.r2.diablo.arch.oblevio.core.datamodel.imp;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.datamodel.IDMContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import template.TemplateItem;

/**
 * The data model of one page as the response parser builds it: the global section, the root
 * component with its tree, the components to render in order, the containers (templates) by
 * component type and the templates the page needs. With the cache on, a protocol section already
 * parsed is kept when a later answer comes.
 */
public class DMContext implements IDMContext {

    private final boolean useCache;
    private final Set<String> parsedSections = new HashSet<>();
    private final Map<String, JSONObject> type2containerInfoMap = new HashMap<>();
    private final List<IDMComponent> components = new ArrayList<>();
    private List<TemplateItem> dynamicTemplateList;
    private JSONObject global;
    private final Map<String, IDMComponent> componentsByKey = new HashMap<>();
    private IDMComponent rootComponent;
    private String rootComponentKey;

    private int structureMergeMode;
    private String bizName;
    private String childBizName;
    private boolean cacheData;
    private android.content.Context context;
    private UrlNormalizer engine;
    private boolean dataReused;

    public DMContext(boolean useCache) {
        this.useCache = useCache;
    }

    /** The context only ties the model to its page; parsing needs nothing from it. */
    public DMContext(boolean useCache, android.content.Context context) {
        this(useCache);
        this.context = context;
    }

    /** How a later answer's structure merges into this one (0: replace). */
    public void setStructureMergeMode(int mode) {
        this.structureMergeMode = mode;
    }

    public int getStructureMergeMode() {
        return structureMergeMode;
    }

    /** Marks the model as reused from an earlier page, so its parsed sections stay. */
    public void useDataReused() {
        dataReused = true;
    }

    public boolean isDataReused() {
        return dataReused;
    }

    /** Whether the given protocol section (such as "container") is kept from an earlier answer. */
    public boolean isUseCache(String section) {
        return useCache && parsedSections.contains(section);
    }

    void markParsed(String section) {
        parsedSections.add(section);
    }

    public Map<String, JSONObject> getType2containerInfoMap() {
        return type2containerInfoMap;
    }

    public List<TemplateItem> getDynamicTemplateList() {
        return dynamicTemplateList;
    }

    public void setTemplateList(List<TemplateItem> templateList) {
        this.dynamicTemplateList = templateList;
    }

    @Override
    public JSONObject getGlobal() {
        return global;
    }

    void setGlobal(JSONObject global) {
        this.global = global;
    }

    public IDMComponent getRootComponent() {
        return rootComponent;
    }

    void setRootComponent(IDMComponent rootComponent) {
        this.rootComponent = rootComponent;
    }

    /** The leaf components of the tree, in page order: what the page renders. */
    @Override
    public List<IDMComponent> getComponents() {
        return components;
    }

    @Override
    public IDMComponent getComponentByName(String name) {
        return componentsByKey.get(name);
    }

    void putComponent(IDMComponent component) {
        componentsByKey.put(component.getKey(), component);
    }

    void clearComponents() {
        components.clear();
        componentsByKey.clear();
    }

    /** The key of the component the page's tree starts from, for a page of several scenarios. */
    String getRootComponentKey() {
        return rootComponentKey;
    }

    /** Starts the next parsed tree from this key instead of the protocol's root; null restores it. */
    public void setRootComponentKey(String rootComponentKey) {
        this.rootComponentKey = rootComponentKey;
    }

    @Override
    public String getBizName() {
        return bizName;
    }

    @Override
    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getChildBizName() {
        return childBizName;
    }

    @Override
    public void setChildBizName(String childBizName) {
        this.childBizName = childBizName;
    }

    /** Whether the model now holds data from a cached answer, to be reset when the live one comes. */
    public boolean isCacheData() {
        return cacheData;
    }

    public void setCacheData(boolean cacheData) {
        this.cacheData = cacheData;
    }

    public android.content.Context getContext() {
        return context;
    }

    public void setContext(android.content.Context context) {
        this.context = context;
    }

    /** The page's data engine: builds request data from the model and holds the feature parser. */
    public synchronized UrlNormalizer getEngine() {
        if (engine == null) {
            engine = new UrlNormalizer();
        }
        return engine;
    }

    /** Drops the parsed model (global, tree, components and parsed sections). */
    public void reset() {
        global = null;
        rootComponent = null;
        clearComponents();
        parsedSections.clear();
        type2containerInfoMap.clear();
    }
}
