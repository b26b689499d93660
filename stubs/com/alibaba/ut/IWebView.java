// Stand-in for the UT web-adapter's view abstraction (what UT needs from a web view).
package com.alibaba.ut;

import android.content.Context;
import android.webkit.ValueCallback;

public interface IWebView {
    int getDelegateHashCode();

    void loadUrl(String url);

    boolean post(Runnable runnable);

    Context getContext();

    void addJavascriptInterface(Object object, String name);

    void evaluateJavascript(String script, ValueCallback<String> callback);
}
