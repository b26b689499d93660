package com.renlaro.sdk;

import android.os.Bundle;

/** Result of an asynchronous runtime action such as a screen capture. */
public interface ActionCallback {
    void onSuccess(Bundle result);

    void onFailure(int errorCode, String errorMessage, Bundle extra);
}
