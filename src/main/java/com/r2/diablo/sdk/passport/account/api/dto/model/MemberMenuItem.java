/*
 * Serializable pair of a menu key and an Integer show value, with plain accessors and no
 * validation of either.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MemberMenuItem implements Serializable {

    private static final long serialVersionUID = 7250108916010024572L;

    private String menuKey;
    private Integer show;

    public String getMenuKey() {
        return menuKey;
    }

    /**
     * show is boxed and starts as null, so unboxing it to an int without a null check would throw.
     */
    public Integer getShow() {
        return show;
    }

    public void setMenuKey(String menuKey) {
        this.menuKey = menuKey;
    }

    public void setShow(Integer show) {
        this.show = show;
    }
}
