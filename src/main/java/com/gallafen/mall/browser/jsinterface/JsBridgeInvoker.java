/*
 * Builds JavaScript call strings for native-to-page calls and runs them in the held WebView.
 * invokeFunction skips blank function names, has buildScript form the call text, then passes that
 * text to executeScript, which logs and evaluates it.
 */
package com.gallafen.mall.browser.jsinterface;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.gallafen.commonlibrary.log.LogUtil;

/**
 * 原生调用 JS 的工具
 */
public class JsBridgeInvoker {

    private Activity activity;
    public WebView webView;

    public JsBridgeInvoker(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    //原生调用h5
    public String buildScript(String url, Object code, Object jsonObject, String data) {
        LogUtil.d("JsToJava", "contactFunction url = " + url + ", code = " + code + ",jsonObject = " + jsonObject + ", data = " + data);
        StringBuilder functionUrl = new StringBuilder();
        functionUrl.append("javascript:" + url);
        // String.valueOf turns null into "null", so only empty strings count as missing here, and
        // a null argument is written into the call as the word null.
        if (TextUtils.isEmpty(String.valueOf(code)) && TextUtils.isEmpty(String.valueOf(jsonObject)) && TextUtils.isEmpty(String.valueOf(data))) {
            functionUrl.append("()");
            return functionUrl.toString();
        }
        functionUrl.append("(");
        // Each argument is written raw after a comma, and an empty one becomes an empty string
        // literal so later arguments keep their position; for url cb, code 0, empty jsonObject and
        // data x the result is javascript:cb(0,"",x).
        functionUrl.append(",").append(TextUtils.isEmpty(String.valueOf(code)) ? "\"\"" : code);
        functionUrl.append(",").append(TextUtils.isEmpty(String.valueOf(jsonObject)) ? "\"\"" : jsonObject);
        functionUrl.append(",").append(TextUtils.isEmpty(String.valueOf(data)) ? "\"\"" : data);
        // 去掉左括号后面多余的逗号
        if (functionUrl.indexOf(",") == ("javascript:" + url).length() + 1) {
            functionUrl.replace(("javascript:" + url).length() + 1, ("javascript:" + url).length() + 2, "");
        }
        functionUrl.append(")");
        return functionUrl.toString();
    }

    //原生调用h5
    public void invokeFunction(String url, Object code, Object jsonObject, String data) {
        if (!TextUtils.isEmpty(url)) {
            String script = buildScript(url, code, jsonObject, data);
            executeScript(script);
        }
    }

    public void executeScript(String script) {
        LogUtil.d("JsToJava", "loadJs functionUrl=" + script);
        // With no WebView the script is only logged, and the empty callback ignores the evaluation
        // result.
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

}
