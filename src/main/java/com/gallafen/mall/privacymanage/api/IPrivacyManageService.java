package com.gallafen.mall.privacymanage.api;

/**
 * The personalised-recommendation switch state that search and goods lists send along.
 */
public interface IPrivacyManageService {
    String getPersonalRecommendSwitchState();
}
