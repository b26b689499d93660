package com.r2.diablo.arch.component.navigation;

/** Told how a navigation action ended: the action that was carried out, or an error. */
public interface NavigationActionCallback {
    void onSuccess(Navigation.Action action);

    void onFailure(String errorCode, String errorMsg);
}
