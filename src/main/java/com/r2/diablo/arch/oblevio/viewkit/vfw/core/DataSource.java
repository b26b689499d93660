/*
 * Holds one page's components in mutable lists that every getter hands out directly, so a process
 * strategy fills them by adding to the returned lists and layouts read those same list objects.
 * DefaultDataProcessStrategy appends each component to the full list and to one area list.
 * BundleLineDataProcessStrategy then rewrites the body list in place.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.core;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMContext;

import java.util.ArrayList;
import java.util.List;

import dxtemplate.TemplateInfo;
import template.TemplateItem;

/**
 * What a page shows, split by area: the header, body (the list), footer, sticky top and bottom
 * rows and the background component, with the templates the components need and the data model
 * they came from.
 */
public class DataSource {
    /**
     * Each component the default strategy adds here, the background one included, also goes into
     * one area list or the background slot.
     */
    private final List<IDMComponent> components = new ArrayList<>();
    private final List<IDMComponent> headerList = new ArrayList<>();
    private final List<IDMComponent> bodyList = new ArrayList<>();
    private final List<IDMComponent> footerList = new ArrayList<>();
    private final List<IDMComponent> stickyTopList = new ArrayList<>();
    private final List<IDMComponent> stickyBottomList = new ArrayList<>();
    private IDMComponent backgroundComponent;
    private final List<TemplateInfo> dynamicTemplateList = new ArrayList<>();
    private DMContext dmContext;

    /** The processed components of every area, in page order. */
    public List<IDMComponent> getComponents() {
        return components;
    }

    /**
     * Returns the very same list object as getComponents.
     */
    public List<IDMComponent> getAllComponents() {
        return components;
    }

    public List<IDMComponent> getHeaderList() {
        return headerList;
    }

    public List<IDMComponent> getBodyList() {
        return bodyList;
    }

    public List<IDMComponent> getFooterList() {
        return footerList;
    }

    public List<IDMComponent> getStickyTopList() {
        return stickyTopList;
    }

    public List<IDMComponent> getStickyBottomList() {
        return stickyBottomList;
    }

    public IDMComponent getBackgroundComponent() {
        return backgroundComponent;
    }

    public void setBackgroundComponent(IDMComponent backgroundComponent) {
        this.backgroundComponent = backgroundComponent;
    }

    public List<TemplateInfo> getDynamicTemplateList() {
        return dynamicTemplateList;
    }

    /**
     * Replaces the whole template list, and null leaves it empty. An item that is already a
     * TemplateInfo is kept as it is; any other TemplateItem is wrapped from its info field.
     */
    public void setDynamicTemplateList(List<TemplateItem> templates) {
        dynamicTemplateList.clear();
        if (templates != null) {
            for (TemplateItem item : templates) {
                dynamicTemplateList.add(item instanceof TemplateInfo ? (TemplateInfo) item : new TemplateInfo(item.info));
            }
        }
    }

    public DMContext getDmContext() {
        return dmContext;
    }

    public void setDmContext(DMContext dmContext) {
        this.dmContext = dmContext;
    }

    /**
     * Same as setDmContext: both names write the one field.
     */
    public void setDMContext(DMContext dmContext) {
        setDmContext(dmContext);
    }
}
