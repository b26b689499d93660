/*
 * Serializable name and value pair with plain accessors; both fields start as null and are stored
 * as given.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CookieInnerDTO implements Serializable {

    private static final long serialVersionUID = -1L;

    private String keyName;
    private String value;

    public String getKeyName() {
        return keyName;
    }

    public String getValue() {
        return value;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
