/*
 * Serves account-link actions to H5 pages through a WindVane plugin. execute routes each action
 * name to a handler, and most handlers parse the JSON params with fastjson and answer through the
 * callback. linkSuccess and linkFail look up a callback proxy stored as a tag on the web view's
 * View and pass the outcome to it. openWindow opens a page hosted by
 * MarginDiabloUCWebViewFragment. stat writes an analytics log item, and getJSBEnv returns one
 * environment value chosen by key.
 */
package cn.selberix.ieu.accountlink.jsbridge;

import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.selberix.ieu.accountlink.AccountLinkCallbackProxy;
import cn.selberix.ieu.accountlink.AccountLinkTagKeys;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.r2.diablo.arch.component.diablolog.DiabloLog;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.analytics.DiablobaseAnalytics;
import com.r2.diablo.base.security.DiablobaseSecurity;
import com.r2.diablo.base.webview.DiabloUCWebView;
import com.r2.diablo.framework.windvane.DiabloUCWebViewFragment;

import java.util.Map;

public class AccountLinkJsBridge extends WVApiPlugin {

    private static final String TAG = "AccountLinkJsBridge";
    /**
     * Ties a page type to the margin fragment's class name, so jumpTo in openWindow opens a
     * MarginDiabloUCWebViewFragment.
     */
    public static final Navigation.PageType CUSTOM_BROWSER = new Navigation.PageType("AccountLinkcustomBrowser", "AccountLinkcustomBrowser",
            MarginDiabloUCWebViewFragment.class.getName());

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        // Logs every call, including the raw params and the callback.
        Log.d(TAG, "execute() called with: action = [" + action + "], params = [" + params + "], callback = [" + callback + "]");
        // Returning true tells the caller this plugin handled the action; each branch answers
        // through the callback itself.
        if ("linkSuccess".equals(action)) {
            linkSuccess(params, callback);
            return true;
        } else if ("linkFail".equals(action)) {
            linkFail(params, callback);
            return true;
        } else if ("close".equals(action)) {
            ((DiabloUCWebView) mWebView).getWVBridgeSource().close();
            // This runs only if close() returned without throwing.
            callback.success();
            return true;
        } else if ("openWindow".equals(action)) {
            openWindow(params, callback);
            return true;
        } else if ("stat".equals(action)) {
            stat(params, callback);
            return true;
        } else if ("getJSBEnv".equals(action)) {
            getEnvParameter(params, callback);
            return true;
        }
        // An unrecognised action gets an error callback, and false reports it as not handled.
        callback.error();
        return false;
    }

    /**
     * 获取与环境相关的参数
     */
    private void getEnvParameter(String params, WVCallBackContext callback) {
        // For params {"key":"appKey"} this answers {"value": <app key>}; an absent or unknown key
        // answers {"value": ""}.
        WVResult wvResult = new WVResult();
        try {
            // Any exception from parsing or from a value provider goes to the catch, which sends
            // error and no value.
            JSONObject jsonObject = JSON.parseObject(params);
            String key = jsonObject.getString("key");
            if (TextUtils.equals(key, "umidToken")) {
                wvResult.addData("value", DiablobaseSecurity.getInstance().getUmidToken());
            } else if (TextUtils.equals(key, "appKey")) {
                wvResult.addData("value", DiablobaseApp.getInstance().getOptions().getAppKey());
            } else if (TextUtils.equals(key, "uuid")) {
                wvResult.addData("value", DiablobaseApp.getInstance().getOptions().getUuid());
            } else if (TextUtils.equals(key, "channelId")) {
                wvResult.addData("value", DiablobaseApp.getInstance().getOptions().getChannelId());
            } else if (TextUtils.equals(key, "utdid")) {
                wvResult.addData("value", DiablobaseApp.getInstance().getOptions().getUtdid());
            } else if (TextUtils.equals(key, "appVer")) {
                wvResult.addData("value", DiablobaseApp.getInstance().getOptions().getAppVersion());
            } else if (TextUtils.equals(key, "appPackageName")) {
                wvResult.addData("value", DiablobaseApp.getInstance().getOptions().getApplicationPackageName());
            } else if (TextUtils.equals(key, "env")) {
                // Concatenating with "" turns the environment value into its string form.
                wvResult.addData("value", DiablobaseApp.getInstance().getOptions().getMTopEnv() + "");
            } else {
                // just return empty
                wvResult.addData("value", "");
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.error();
            }
            return;
        }
        if (callback != null) {
            callback.success(wvResult);
        }
    }

    /**
     * Reads code and msg and forwards them to the proxy tagged on the web view's View. A missing
     * View, a tag of another type or any exception all reach the error callback at the end.
     */
    private void linkFail(String params, WVCallBackContext callback) {
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            View view = this.mWebView.getView();
            if (view != null) {
                // The proxy must be attached under PROXY_TAG_KEY before the page calls this
                // action; otherwise the page receives error.
                Object proxy = view.getTag(AccountLinkTagKeys.PROXY_TAG_KEY);
                if (proxy instanceof AccountLinkCallbackProxy) {
                    ((AccountLinkCallbackProxy) proxy).onLinkFail(this.mWebView, code, msg);
                    if (callback != null) {
                        callback.success();
                    }
                    // The early return skips the trailing error callback, so the page gets exactly
                    // one answer.
                    return;
                } else {
                    Log.w(TAG, "linkFail onFailure() obj is not AccountLinkCallbackProxy");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.error();
        }
    }

    /**
     * Works like linkFail, but forwards targetUid and targetSid to onLinkSuccess.
     */
    private void linkSuccess(String params, WVCallBackContext callback) {
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            String targetUid = jsonObject.getString("targetUid");
            String targetSid = jsonObject.getString("targetSid");
            View view = this.mWebView.getView();
            if (view != null) {
                Object proxy = view.getTag(AccountLinkTagKeys.PROXY_TAG_KEY);
                if (proxy instanceof AccountLinkCallbackProxy) {
                    ((AccountLinkCallbackProxy) proxy).onLinkSuccess(this.mWebView, targetUid, targetSid);

                    if (callback != null) {
                        callback.success();
                    }
                    return;
                } else {
                    Log.w(TAG, "linkSuccess onFailure() obj is not AccountLinkCallbackProxy");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.error();
        }
    }

    /**
     * The url is passed as is under DiabloUCWebViewFragment.URL; error is sent only if parsing or
     * navigation throws.
     */
    private void openWindow(String params, WVCallBackContext callback) {
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            String url = jsonObject.getString("url");
            Bundle bundle = new Bundle();
            bundle.putString(DiabloUCWebViewFragment.URL, url);
            CUSTOM_BROWSER.jumpTo(bundle);
        } catch (Throwable e) {
            if (callback != null) {
                callback.error();
            }
            return;
        }
        if (callback != null) {
            callback.success();
        }
    }

    /**
     * For params {"action":"click","a":"1"} this commits a log item named click, with result=Y,
     * sceneId=h5, module=link-sdk and a=1.
     */
    private void stat(String params, WVCallBackContext callback) {
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            String action = jsonObject.getString("action");
            // Removing action keeps it out of the extra fields; it is already the item name.
            jsonObject.remove("action");
            // Round-tripping through a JSON string turns the remaining values into a
            // String-to-String map for the logger.
            Map argsMap = JSON.parseObject(jsonObject.toJSONString(), new TypeReference<Map<String, String>>() {
            });
            DiabloLog logger = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
            // If no logger is available, nothing is recorded, but the page still gets success.
            if (logger != null) {
                logger
                        .newLogItem(action)
                        .add("result", "Y")
                        .add("sceneId", "h5")
                        .add("module", "link-sdk")
                        .add(argsMap)
                        .commit();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Success is sent even when parsing or logging failed, because those errors are only
        // printed.
        callback.success(new WVResult());
    }

}
