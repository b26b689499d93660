package com.gallafen.mall.common.ui;

/**
 * A pull-to-refresh header or footer: it shows the refresh state it is set to.
 */
public interface ILoadingLayout {

    enum State {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        NO_MORE_DATA
    }

    void setState(State state);

    State getState();

    int getContentSize();

    void setLastUpdatedLabel(CharSequence label);
}
