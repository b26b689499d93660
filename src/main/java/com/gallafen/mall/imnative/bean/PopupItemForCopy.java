/*
 * Holds the same six popup-item fields as PopupItemForBottomMenu (title, icon, red-point flag,
 * type, bandUrl and order) with the same accessor pattern. Each getter or setter checks
 * InstrumentAPI.support for its own id on $surgeonFlag and, when that returns true, hands this and
 * the argument to surgeon$dispatch instead of touching the field. No method validates or copies
 * values, and none depends on another, so the calls may come in any order.
 */
package com.gallafen.mall.imnative.bean;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PopupItemForCopy {
    private static transient ISurgeon $surgeonFlag;
    String menuTitle;
    String icon;
    Boolean isShowRedPoint;
    Integer type;
    String bandUrl;
    /**
     * Has no default, so it is null until setMenuOrder is called; any comparison that unboxes it
     * must handle that case.
     */
    Integer menuOrder;


    /**
     * Sets only type, boxing the int; title, icon, flag, bandUrl and order remain null.
     */
    public PopupItemForCopy(int type) {
        this.type = type;
    }
    /**
     * All six fields start null, type included.
     */
    public PopupItemForCopy() {
    }

    public String getBandUrl() {
        if (InstrumentAPI.support($surgeonFlag, "-890618009")) {
            return (String) $surgeonFlag.surgeon$dispatch("-890618009", new Object[]{this});
        }
        return bandUrl;
    }

    public String getIcon() {
        if (InstrumentAPI.support($surgeonFlag, "-1196000414")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1196000414", new Object[]{this});
        }
        return icon;
    }

    public Boolean getIsShowRedPoint() {
        if (InstrumentAPI.support($surgeonFlag, "-443355346")) {
            // A flag that was never set is returned as null, not false.
            return (Boolean) $surgeonFlag.surgeon$dispatch("-443355346", new Object[]{this});
        }
        return isShowRedPoint;
    }

    public Integer getMenuOrder() {
        if (InstrumentAPI.support($surgeonFlag, "500693675")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("500693675", new Object[]{this});
        }
        return menuOrder;
    }

    public String getMenuTitle() {
        if (InstrumentAPI.support($surgeonFlag, "-1006056794")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1006056794", new Object[]{this});
        }
        return menuTitle;
    }

    public Integer getType() {
        if (InstrumentAPI.support($surgeonFlag, "-87453564")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("-87453564", new Object[]{this});
        }
        return type;
    }

    public void setBandUrl(String bandUrl) {
        if (InstrumentAPI.support($surgeonFlag, "839359215")) {
            // The argument array puts this first and the new value second; the field is left
            // untouched on this path.
            $surgeonFlag.surgeon$dispatch("839359215", new Object[]{this, bandUrl});
            return;
        }
        this.bandUrl = bandUrl;
    }

    public void setIcon(String icon) {
        if (InstrumentAPI.support($surgeonFlag, "1285936060")) {
            $surgeonFlag.surgeon$dispatch("1285936060", new Object[]{this, icon});
            return;
        }
        this.icon = icon;
    }

    public void setIsShowRedPoint(Boolean isShowRedPoint) {
        if (InstrumentAPI.support($surgeonFlag, "-546488632")) {
            $surgeonFlag.surgeon$dispatch("-546488632", new Object[]{this, isShowRedPoint});
            return;
        }
        this.isShowRedPoint = isShowRedPoint;
    }

    public void setMenuOrder(Integer menuOrder) {
        if (InstrumentAPI.support($surgeonFlag, "822993127")) {
            $surgeonFlag.surgeon$dispatch("822993127", new Object[]{this, menuOrder});
            return;
        }
        this.menuOrder = menuOrder;
    }

    public void setMenuTitle(String menuTitle) {
        if (InstrumentAPI.support($surgeonFlag, "1206772880")) {
            $surgeonFlag.surgeon$dispatch("1206772880", new Object[]{this, menuTitle});
            return;
        }
        this.menuTitle = menuTitle;
    }

    public void setType(Integer type) {
        // When the call is dispatched, type is not assigned here, so a later getType on the plain
        // path would still see the old value.
        if (InstrumentAPI.support($surgeonFlag, "76581574")) {
            $surgeonFlag.surgeon$dispatch("76581574", new Object[]{this, type});
            return;
        }
        this.type = type;
    }
}
