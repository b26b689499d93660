/*
 * A plain bean that holds the personal-recommendation switch as a string. @Keep stops shrinking
 * from renaming or removing the class and its members.
 */
package com.gallafen.mall.privacymanage;

import androidx.annotation.Keep;

/**
 * The recommendation switches as mtop.jym.appserver.user.getSwitchs returns them.
 */
@Keep
public class RecommendState {
    private String personalRecommend;

    public String getPersonalRecommend() {
        return personalRecommend;
    }

    public void setPersonalRecommend(String personalRecommend) {
        this.personalRecommend = personalRecommend;
    }
}
