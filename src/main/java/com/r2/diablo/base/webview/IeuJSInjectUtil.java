/*
 * Reads a JS bundle from assets once, caches its text in a static field, and injects it into a
 * WindVane web view. injectLocalJs gets the text through getAssetsJsFile and runs it with
 * IWebViewExtra.callJS when the view supports that, otherwise with evaluateJavascript.
 */
package com.r2.diablo.base.webview;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import logging.Logger3;

public class IeuJSInjectUtil {

    /**
     * Process-wide cache; it stays empty after a failed read, so the next call tries again.
     */
    private static String cacheJsFile;

    @Nullable
    private static String getAssetsJsFile(@NonNull Context context) {
        // 如果缓存文件为空，则重新加载内容到缓存
        if (TextUtils.isEmpty(cacheJsFile)) {
            BufferedReader reader = null;
            // Checked only while the cache is empty; once the text is cached, the context is no
            // longer used.
            if (null == context) {
                return null;
            }
            try {
                // 从 assets 中读取 JS 文件
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open("diablo_webview/index.umd.js"), "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String nextLine;
                while (null != (nextLine = reader.readLine())) {
                    // readLine strips line terminators and each line gets "\n" back, so CRLF files
                    // become LF and the text always ends with a newline.
                    stringBuilder.append(nextLine).append("\n");
                }
                cacheJsFile = stringBuilder.toString();
            } catch (IOException e) {
                Logger3.logThrowable(e);
            } finally {
                // The reader is closed even when reading fails part way; a failed close is only
                // logged.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Logger3.logThrowable(e);
                    }
                }
            }
        }

        return cacheJsFile;
    }

    public static void injectLocalJs(IWVWebView webView, Context context) {
        try {
            String content = getAssetsJsFile(context);
            // Null or empty content skips injection without any error.
            if (!TextUtils.isEmpty(content)) {
                if(webView instanceof IWebViewExtra) {
                    ((IWebViewExtra) webView).callJS(content);
                } else {
                    webView.evaluateJavascript(content);
                }
            }
        } catch (Exception anything) {
            // Any exception is logged and never reaches the caller.
            Logger3.logThrowable(anything);
        }
    }
}
