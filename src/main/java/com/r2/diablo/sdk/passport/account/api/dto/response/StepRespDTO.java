/*
 * Holds a single next URL; with no declared serialVersionUID, Java derives one from the class
 * structure.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response;

import java.io.Serializable;

public class StepRespDTO implements Serializable {

    private String nextUrl;

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }
}
