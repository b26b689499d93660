/*
 * Calls an optional SDK class only through reflection, so this module works whether or not that
 * class is on the classpath. A static initializer probes for the class once. Each public method
 * then gets its singleton through getInstance, looks up the target method by name and parameter
 * types, and invokes it. It returns quietly when any piece is missing and prints any exception.
 */
package com.r2.diablo.base.webview;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.webkit.ConsoleMessage;

import com.r2.diablo.arch.library.base.util.ReflectUtils;

import java.lang.reflect.Method;

/**
 * 描述: Sonar sdk 集成工具类
 */
public class SonarUtil {

    private static final String SONAR_CLASS_NAME = "com.r2.diablo.sdk.sonarsdk.SonarSdk";
    /**
     * Set by the static probe; when false, every method returns at once.
     */
    public static boolean sIsLoadSonar = false;

    static {
        try {
            Class.forName(SONAR_CLASS_NAME);
            sIsLoadSonar = true;
        } catch (Exception e) {
            sIsLoadSonar = false;
        }
    }

    public static void addWebView(WVUCWebView webView, String activity, String urlPoint, String viewPoint) {
        if (sIsLoadSonar) {
            Object sonarObject = getSonarObject();
            if(sonarObject == null) {
                return;
            }
            // Parameter order is String, web view, String, String, matching the invoke arguments
            // activity, webView, urlPoint, viewPoint.
            Method addWebViewMethod = ReflectUtils.findMethod(SONAR_CLASS_NAME, "addWebView", String.class, WVUCWebView.class, String.class, String.class);
            if (addWebViewMethod == null) {
                return;
            }
            try {
                addWebViewMethod.invoke(sonarObject, activity, webView, urlPoint, viewPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getInstance is invoked with a null receiver, so it must be static. If the lookup returns
     * null, the resulting exception is caught and null is returned.
     */
    private static Object getSonarObject() {
        try {
            Method getInstanceMethod = ReflectUtils.findMethod(SONAR_CLASS_NAME, "getInstance");
            return getInstanceMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void removeWebView(WVUCWebView webView) {
        if (sIsLoadSonar) {
            Object sonarObject = getSonarObject();
            if (sonarObject == null) {
                return;
            }
            // Looks up removeWebView, which takes a single web view argument.
            Method addWebViewMethod = ReflectUtils.findMethod(SONAR_CLASS_NAME, "removeWebView", WVUCWebView.class);
            if (addWebViewMethod == null) {
                return;
            }
            try {
                addWebViewMethod.invoke(sonarObject, webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendConsoleMessage(ConsoleMessage consoleMessage) {
        if (sIsLoadSonar) {
            Object sonarObject = getSonarObject();
            if (sonarObject == null) {
                return;
            }
            // The console message is forwarded unchanged.
            Method sendConsoleMessage = ReflectUtils.findMethod(SONAR_CLASS_NAME, "sendConsoleMessage", ConsoleMessage.class);
            if (sendConsoleMessage == null) {
                return;
            }
            try {
                sendConsoleMessage.invoke(sonarObject, consoleMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
