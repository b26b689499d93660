/*
 * Turns WebView failures (console errors, SSL errors, load errors and oversized JS call payloads)
 * into stat events sent through the biz stat handler of DiablobaseWebView.getInstance(). Console,
 * SSL and load errors are handed to ThreadUtils.execute and end in statPageError, which emits
 * "wp_monitor_error" with keys k1 to k5. A console error that is a blocked mixed-content message
 * is reported under its own name and code instead. JS call payloads go through statJsErrorImpl,
 * which trims long fields and swallows failures.
 */
package com.r2.diablo.base.webview.stat;

import android.webkit.ConsoleMessage;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.base.webview.DiablobaseWebView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;
import threads.ThreadUtils;

public class WebPageErrorMonitor {

    /**
     * Compiled on first use by getMixedContentPattern and reused afterwards.
     */
    private static Pattern MixedContentPattern;

    private static Pattern getMixedContentPattern() {
        if (MixedContentPattern == null) {
            // Group 1 is the first single-quoted span and group 2 the next one, both with their
            // quotes kept, matched across lines and ignoring case.
            MixedContentPattern = Pattern.compile(".*?(\\\'.*?\\\')" + ".*?" + "(\\\'.*?\\\')", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        }
        return MixedContentPattern;
    }

    public static void handleConsoleMessage(String url, ConsoleMessage cm) {
        final String message = cm.message();
        // Only the ERROR level reaches the stats; other levels are just logged.
        if (cm.messageLevel().ordinal() != ConsoleMessage.MessageLevel.ERROR.ordinal()) {
            print("onConsoleMessage", "level debug/warning, msg: " + message);
            return;
        }

        print("onConsoleMessage", "level error, msg: " + message);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A mixed-content report replaces the generic console error, so one message is
                // never counted twice.
                if (!statMixContentBlockedError(message)) {
                    statPageError(url, "consoleError", -101, message, null);
                }
            }
        });
    }

    private static void print(String tag, String msg) {
        if (Logger.isEnabled()) {
            Logger.log("WebPage-Error: %s - %s", tag, msg);
        }
    }

    private static void statJsErrorImpl(String event, String url, String k1, String k2) {
        try {
            // A k1 of 1500 chars is cut to its first 1023; k2 over 1024 is cut to 512.
            if (k1 != null && k1.length() > 1024) {
                k1 = k1.substring(0, 1024 - 1);
            }

            if (k2 != null && k2.length() > 1024) {
                k2 = k2.substring(0, 1024 / 2);
            }

            HashMap<String, String> args = new HashMap<>();
            args.put("k1", k1);
            args.put("k2", k2);
            args.put("url", url);
            DiablobaseWebView.getInstance().getBizStatHandler().stat(event, args);
        } catch (Exception e) {}
    }

    public static void handleJsError(String url, String name, String msg) {
        if (name != null) {
            // 1024 * 9.9 is 10137.6, so only names of at least 10138 chars are reported; shorter
            // or null names send nothing.
            if (name.length() >= (1024 * 9.9d)) {
                try {
                    // The parse only classifies the payload: invalid JSON gives "js_call_exp",
                    // valid JSON gives "js_call_long".
                    JSON.parse(name);
                } catch (Exception e) {
                    statJsErrorImpl("js_call_exp", url, name, msg);
                    return;
                }
                statJsErrorImpl("js_call_long", url, name, msg);
            }
        }
    }

    private static boolean statMixContentBlockedError(String msg) {
        try {
            String lower = msg.toLowerCase();
            // Both phrases must appear, in any case, before the regex is tried.
            if (lower.contains("mixed content") && lower.contains("blocked")) {
                String url;
                String detail;
                Pattern pattern = getMixedContentPattern();
                Matcher matcher = pattern.matcher(msg);
                if (matcher.find()) {
                    url = matcher.group(1);
                    detail = matcher.group(2);
                    statPageError(url, "mixedContentError", -102, "mixed content error blocked", detail);
                    return true;
                }
            }
        } catch (Exception e) {
        }

        // Reached when the phrases or two quoted spans are absent, or an exception occurs; the
        // caller then sends the generic console error.
        return false;
    }

    /**
     *
     * @param url             出错页面url
     * @param name            自定义
     * @param errorCode       错误码
     * @param description     错误描述
     * @param failingUrl      报错网络请求url
     */
    static void statPageError(String url, String name, int errorCode, String description, String failingUrl) {
        // Keys are positional: k1 page url, k2 name, k3 code, k4 description, k5 failing url.
        HashMap<String, String> args = new HashMap<>();
        args.put("k1", url);
        args.put("k2", name);
        args.put("k3", String.valueOf(errorCode));
        args.put("k4", description);
        args.put("k5", failingUrl);
        DiablobaseWebView.getInstance().getBizStatHandler().stat("wp_monitor_error", args);
    }

    public static void handleSSLError(String url, String msg) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                print("onReceivedSslError", msg);
                // SSL errors use the fixed code -100, beside -101 for console errors and -102 for
                // mixed content.
                statPageError(url, "ssl_error", -100, msg, null);
            }
        });
    }

    /**
     * @param type name,自定义
     * @param url h5页面url
     * @param errorCode 错误码
     * @param description 错误描述
     * @param failingUrl 报错页面url
     */
    public static void handleWebviewError(final String type, final String url, final int errorCode, final String description, final String failingUrl) {
        // The type is both the log tag and the k2 name in the stat.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                print(type, String.format("error %d - %s in url: %s with url: %s", errorCode, description, url, failingUrl));
                statPageError(url, type, errorCode, description, failingUrl);
            }
        });
    }
}
