/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.jsbridge.api;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

/**
 * The page's camera: takePhoto opens the camera, chooseImage the image picker; the picked
 * image's uri goes back to the page as "url".
 */
public class WVCamera extends WVApiPlugin {

    public static final int REQUEST_TAKE_PHOTO = 0x5701;
    public static final int REQUEST_CHOOSE_IMAGE = 0x5702;

    private static volatile Class<?> uploadService;

    private WVCallBackContext pending;

    public static void registerUploadService(Class<?> service) {
        uploadService = service;
    }

    public static Class<?> getUploadService() {
        return uploadService;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        Intent intent;
        int request;
        if ("takePhoto".equals(action)) {
            intent = new Intent("android.media.action.IMAGE_CAPTURE");
            request = REQUEST_TAKE_PHOTO;
        } else if ("chooseImage".equals(action)) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            request = REQUEST_CHOOSE_IMAGE;
        } else {
            return false;
        }
        if (!(mContext instanceof Activity)) {
            callback.error(new WVResult("HY_FAILED"));
            return true;
        }
        pending = callback;
        ((Activity) mContext).startActivityForResult(intent, request);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pending == null || (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_CHOOSE_IMAGE)) {
            return;
        }
        WVCallBackContext callback = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            WVResult result = new WVResult();
            result.addData("url", data.getData().toString());
            callback.success(result);
        } else {
            callback.error(new WVResult("HY_FAILED"));
        }
    }
}
