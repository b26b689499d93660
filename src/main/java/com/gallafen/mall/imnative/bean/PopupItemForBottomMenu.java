/*
 * Holds one popup menu entry: a title, an icon, a red-point flag, a numeric type, a bandUrl string
 * and a sort order, all kept as nullable reference or boxed fields. Each accessor first asks
 * InstrumentAPI.support whether the static $surgeonFlag handles that method's id string. If it
 * does, the call goes to surgeon$dispatch with an Object array of this plus any argument, and the
 * field is neither read nor written here. Otherwise each getter returns its field and each setter
 * stores its argument, with no checks.
 */
package com.gallafen.mall.imnative.bean;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PopupItemForBottomMenu {
    /**
     * Shared by all instances and never assigned in this class; every accessor consults it before
     * touching its own field.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Fields are package-private, so code in the same package can read or write them directly and
     * skip the support check the accessors make.
     */
    String menuTitle;
    String icon;
    Boolean isShowRedPoint;
    Integer type;
    String bandUrl;
    /*排序*/
    Integer menuOrder;


    /**
     * The int argument is autoboxed into the Integer field; the other five fields stay null.
     */
    public PopupItemForBottomMenu(int type) {
        this.type = type;
    }
    /**
     * Leaves every field null, including type, so getType returns null until setType is called.
     */
    public PopupItemForBottomMenu() {
    }

    public String getBandUrl() {
        if (InstrumentAPI.support($surgeonFlag, "-1232882532")) {
            // The cast assumes the dispatched call yields a String or null; any other type throws
            // ClassCastException here.
            return (String) $surgeonFlag.surgeon$dispatch("-1232882532", new Object[]{this});
        }
        return bandUrl;
    }

    public String getIcon() {
        if (InstrumentAPI.support($surgeonFlag, "853219917")) {
            return (String) $surgeonFlag.surgeon$dispatch("853219917", new Object[]{this});
        }
        return icon;
    }

    /**
     * Returns the boxed Boolean, so a flag that was never set comes back as null rather than
     * false, and unboxing it in a caller would throw NullPointerException.
     */
    public Boolean getIsShowRedPoint() {
        if (InstrumentAPI.support($surgeonFlag, "554852195")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("554852195", new Object[]{this});
        }
        return isShowRedPoint;
    }

    public Integer getMenuOrder() {
        if (InstrumentAPI.support($surgeonFlag, "350649686")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("350649686", new Object[]{this});
        }
        return menuOrder;
    }

    public String getMenuTitle() {
        if (InstrumentAPI.support($surgeonFlag, "790218395")) {
            return (String) $surgeonFlag.surgeon$dispatch("790218395", new Object[]{this});
        }
        return menuTitle;
    }

    public Integer getType() {
        if (InstrumentAPI.support($surgeonFlag, "-986132743")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("-986132743", new Object[]{this});
        }
        return type;
    }

    public void setBandUrl(String bandUrl) {
        if (InstrumentAPI.support($surgeonFlag, "-1180906406")) {
            // Returning right after the dispatch skips the assignment below, so on this path the
            // field changes only if the dispatched code changes it.
            $surgeonFlag.surgeon$dispatch("-1180906406", new Object[]{this, bandUrl});
            return;
        }
        this.bandUrl = bandUrl;
    }

    public void setIcon(String icon) {
        if (InstrumentAPI.support($surgeonFlag, "387256881")) {
            $surgeonFlag.surgeon$dispatch("387256881", new Object[]{this, icon});
            return;
        }
        this.icon = icon;
    }

    public void setIsShowRedPoint(Boolean isShowRedPoint) {
        if (InstrumentAPI.support($surgeonFlag, "333174067")) {
            $surgeonFlag.surgeon$dispatch("333174067", new Object[]{this, isShowRedPoint});
            return;
        }
        this.isShowRedPoint = isShowRedPoint;
    }

    public void setMenuOrder(Integer menuOrder) {
        if (InstrumentAPI.support($surgeonFlag, "466596764")) {
            $surgeonFlag.surgeon$dispatch("466596764", new Object[]{this, menuOrder});
            return;
        }
        this.menuOrder = menuOrder;
    }

    public void setMenuTitle(String menuTitle) {
        if (InstrumentAPI.support($surgeonFlag, "1056728891")) {
            $surgeonFlag.surgeon$dispatch("1056728891", new Object[]{this, menuTitle});
            return;
        }
        this.menuTitle = menuTitle;
    }

    public void setType(Integer type) {
        if (InstrumentAPI.support($surgeonFlag, "-2012669199")) {
            $surgeonFlag.surgeon$dispatch("-2012669199", new Object[]{this, type});
            return;
        }
        this.type = type;
    }
}
