// Stand-in for the Xiaohongshu share SDK: there is no Xiaohongshu app here, so XhsShareSdk.shareNote
// records the note (see sharedNotes()) and reports the result to the share callback.
package com.xingin.xhssharesdk.callback;

public interface XhsShareRegisterCallback {
    void onSuccess();

    void onError(int errorCode, String errorMessage, Exception exception);
}
