/*
 * Sends the three legacy Camera preview and capture calls through one void PrivacyApiProxy built
 * with the CAMERA permission string. Each call passes the Camera receiver, the method name and its
 * callbacks.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.Manifest;
import android.hardware.Camera;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

@Keep
public final class CameraDelegate {

    private final PrivacyApiProxy<Void> mController = new PrivacyApiProxy<Void>(Manifest.permission.CAMERA);

    public final void setPreviewCallback(Camera proxy, Camera.PreviewCallback cb) {
        mController.proxy(proxy, "setPreviewCallback", cb);
    }

    public final void setPreviewCallbackWithBuffer(Camera proxy, Camera.PreviewCallback cb) {
        mController.proxy(proxy, "setPreviewCallbackWithBuffer", cb);
    }

    public final void takePicture(Camera proxy, Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg
    ) {
        // The callbacks go in the same order as the parameters of Camera.takePicture: shutter,
        // then raw, then jpeg.
        mController.proxy(proxy, "takePicture", shutter, raw, jpeg);
    }
}
