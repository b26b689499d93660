/*
 * Lets H5 pages hosted in a WindVane web view drive native member-account features. execute maps
 * each action string to a private handler, and every recognised action returns true after its
 * handler answers through the callback. Handlers read shared state from the Env singleton, and
 * some set EnvironmentSettings.currentInvoker to "h5" before or after starting a login-SDK scene.
 * Results go back as WVResult objects. Failures go through onFailCallback or a bare error() call,
 * and unrecognised actions get error() and false.
 */
package cn.selberix.ieu.member.ui.js;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import cn.selberix.ieu.member.api.export.IMemberService;
import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.base.util.Utility;
import cn.selberix.ieu.member.config.EnvironmentSettings;
import cn.selberix.ieu.member.core.init.WebInitHelper;
import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.selberix.ieu.member.ui.MemberWebActivity;
import cn.selberix.ieu.member.ui.web.WebViewActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.r2.diablo.arch.component.navigation.BundleBuilder;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.r2.diablo.base.webview.DiabloUCWebView;
import com.taobao.login4android.Login;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ImeSdkJsBridge extends WVApiPlugin {

    private static final String TAG = "M-Sdk";

    /**
     * Verification outcome codes that onVerifyIdCallback accepts in the verifyResult field; any
     * other value, including an absent one, is reported as a failure.
     */
    public static final int VERIFY_RESULT_SUCCESS = 1;
    public static final int VERIFY_RESULT_FAILED = 2;
    public static final int VERIFY_RESULT_CANCEL = 3;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        MLog.d(TAG, "execute() called with: action = [" + action + "], params = [" + params + "], callback = ["
            + callback + "]");
        // Matching is exact and case-sensitive, and the first branch that matches wins.
        if ("destroyAccount".equals(action)) {
            destroyAccount(params, callback);
            return true;
        } else if ("changeMobile".equals(action)) {
            changeMobile(params, callback);
            return true;
        } else if ("foundPassword".equals(action)) {
            foundPassword(params, callback);
            return true;
        } else if ("changePassword".equals(action)) {
            changePassword(params, callback);
            return true;
        } else if ("bindMobile".equals(action)) {
            bindMobile(params, callback);
            return true;
        } else if ("isInstallWeChat".equals(action)) {
            isInstallWeChat(params, callback);
            return true;
        } else if ("isInstallAliPay".equals(action)) {
            isInstallAliPay(params, callback);
            return true;
        } else if ("login".equals(action)) {
            login(params, callback);
            return true;
        } else if ("stat".equals(action)) {
            stat(params, callback);
            return true;
        } else if ("openWindowIeu".equals(action)) {
            openWindow(params, callback);
            return true;
        } else if ("closeWindowIeu".equals(action)) {
            // Closes whatever hosts the web view: it finishes the activity when the context is one
            // of the two web activities, and otherwise asks the DiabloUCWebView bridge source to
            // close. A failed cast or call is only printed, and the page is still told success.
            try {
                if (mWebView.getContext() instanceof WebViewActivity) {
                    ((WebViewActivity) mWebView.getContext()).finish();
                } else if (mWebView.getContext() instanceof MemberWebActivity) {
                    ((MemberWebActivity) mWebView.getContext()).finish();
                } else {
                    ((DiabloUCWebView) mWebView).getWVBridgeSource().close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            callback.success();
            return true;
        } else if ("getLoginTypeShowList".equals(action)) {
                getLoginTypeShowList(params, callback);
                return true;
        } else if ("verifyIdCallback".equals(action)) {
            onVerifyIdCallback(params, callback);
            return true;
        }

        // Returning false tells WindVane the action was not handled here.
        callback.error();
        return false;
    }

    private void onVerifyIdCallback(String params, WVCallBackContext callback) {

        // No null check is made on the parsed object, so the handler relies on the page always
        // sending a JSON object.
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(params);
        int verifyType = 0;
        // getInteger returns a boxed value, so a missing verifyType fails when unboxed; the catch
        // keeps the default 0 in that case.
        try {
            verifyType = object.getInteger("verifyType");
        } catch (Exception e) {
        }
        // getIntValue yields 0 when the key is absent, so a missing verifyResult falls into the
        // failure branch below.
        int verifyResult = object.getIntValue("verifyResult");
        WVResult result = new WVResult();

        MemberLogBuilder.make("verify_id_callback")
            .put("a1", verifyType)
            .put("a2", verifyResult)
            .success()
            .uploadNow();

        Bundle extra = new BundleBuilder()
                .putInt("key_verify_id_type", verifyType)
                .putInt("key_verify_id_result", verifyResult)
                .create();

        // Only codes 1, 2 and 3 broadcast "action_verify_callback" with the type and result in the
        // bundle. For example, verifyResult 2 still counts as a delivered callback and gets
        // success, while 5 gets error code -1.
        if (verifyResult == VERIFY_RESULT_SUCCESS ||
                verifyResult == VERIFY_RESULT_CANCEL ||
                verifyResult == VERIFY_RESULT_FAILED) {
            GundamxFramework.getInstance().getEnvironment().sendNotification("action_verify_callback", extra);
            callback.success(result);
        } else {
            onFailCallback(callback, -1, "verifyResult code not found.");
        }

    }

    /**
     *  获取授权的登陆方式
     */
    private void getLoginTypeShowList(String params, WVCallBackContext callback) {
        WVResult result = new WVResult();
        JSONArray dataList = new JSONArray();
        try {
            // Every provider needs both its shown flag and a non-empty app id, except Taobao,
            // which checks enableTaoBaoLogin instead. The list keeps the fixed order QQ, WECHAT,
            // ALIPAY, TAO_BAO, JIU_YOU. For example, QQ shown with an id and WeChat shown with an
            // empty id gives ["QQ"].
            if (Env.getInstance().isQQShown && !TextUtils.isEmpty(Env.getInstance().qqAppId)) {
                dataList.add("QQ");
            }
            if (Env.getInstance().isWeChatShown && !TextUtils.isEmpty(Env.getInstance().wechatAppId)) {
                dataList.add("WECHAT");
            }
            if (Env.getInstance().isAlipayShown && !TextUtils.isEmpty(Env.getInstance().alipayAppId)) {
                dataList.add("ALIPAY");
            }
            if (Env.getInstance().isTaobaoShown && Env.getInstance().enableTaoBaoLogin) {
                dataList.add("TAO_BAO");
            }
            if (Env.getInstance().isJiuyouShown && !TextUtils.isEmpty(Env.getInstance().jiuYouAppId)) {
                dataList.add("JIU_YOU");
            }
            JSONObject data = new JSONObject();
            // The fastjson array is serialised and re-parsed into an org.json array so it can sit
            // inside the org.json object given to setData.
            data.put("data", new org.json.JSONArray(dataList.toJSONString()));
            result.setData(data);
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.error();
            }
            return;
        }
        if (callback != null) {
            callback.success(result);
        }
    }

    private void stat(String params, WVCallBackContext callback) {
        try {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(params);
            // The "action" key becomes the event name and is removed so it is not uploaded again
            // as a field. Every other key is copied after sceneId and a1.
            String action = object.getString("action");
            object.remove("action");
            MemberLogBuilder.make(action).put("sceneId", "h5").put("a1", Env.getInstance().bizId).put(object).uploadNow();
        } catch (Throwable throwable) {
            MLog.e(TAG, throwable);
        }
        // Parse or upload errors are only logged, and the page is told success either way.
        callback.success(new WVResult());
    }

    private void login(String params, WVCallBackContext callback) {
        // The service is held weakly, so it may never have been set or may have been collected;
        // each case fails with code -1 and a different message.
        WeakReference<IMemberService> weakReference = WebInitHelper.serviceWeakReference;
        if (weakReference == null) {
            onFailCallback(callback, -1, "IMemberService is null");
            return;
        }

        IMemberService memberService = weakReference.get();
        if (memberService == null) {
            onFailCallback(callback, -1, "memberService is null");
            return;
        }

        MemberLogBuilder.make("login_start_by_js").uploadNow();

        // success only means the login flow was started, not that the user logged in.
        memberService.login();
        callback.success(new WVResult());
    }

    private void onFailCallback(WVCallBackContext callback, int code, String message) {
        if (callback != null) {
            WVResult result = new WVResult();
            // Failures use result "HY_FAILED", with the numeric code passed as a string.
            result.setResult("HY_FAILED");
            result.addData("code", String.valueOf(code));
            result.addData("message", message);
            callback.error(result);
        }
    }

    private void isInstallAliPay(String params, WVCallBackContext callback) {
        WVResult result = new WVResult();
        // The answer is the string "1" or "0", not a boolean.
        result.addData("install", Utility.isInstallAliPays(Env.getInstance().app) ? "1" : "0");
        callback.success(result);
    }

    private void isInstallWeChat(String params, WVCallBackContext callback) {
        WVResult result = new WVResult();
        result.addData("install", Utility.isInstalledWeChat(Env.getInstance().app) ? "1" : "0");
        callback.success(result);
    }

    private void bindMobile(String params, WVCallBackContext callback) {
        // Here the invoker is marked before navigating, while changeMobile and destroyAccount mark
        // it after. changePassword and foundPassword do not set it.
        EnvironmentSettings.getInstance().currentInvoker = "h5";
        Login.navByScene(Env.getInstance().app, "bindMobile");
        MemberLogBuilder.make("bind_phone_start")
            .put("a1", "h5")
            .success()
            .uploadNow();
        // Like the other scene handlers, this answers success as soon as the scene is launched,
        // regardless of what the user does next.
        callback.success(new WVResult());
    }

    private void changePassword(String params, WVCallBackContext callback) {
        Login.navByScene(Env.getInstance().app, "changePassword");
        MemberLogBuilder.make("change_password_start")
            .put("a1", "h5")
            .success()
            .uploadNow();
        callback.success(new WVResult());
    }

    private void foundPassword(String params, WVCallBackContext callback) {
        Login.navByScene(Env.getInstance().app, "foundPassword");
        MemberLogBuilder.make("found_password_start")
            .put("a1", "h5")
            .success()
            .uploadNow();
        callback.success(new WVResult());
    }

    private void changeMobile(String params, WVCallBackContext callback) {
        Login.navByScene(Env.getInstance().app, "changeMobile");
        EnvironmentSettings.getInstance().currentInvoker = "h5";
        MemberLogBuilder.make("change_mobile_start")
            .put("a1", "h5")
            .success()
            .uploadNow();
        callback.success(new WVResult());
    }

    private void destroyAccount(String params, WVCallBackContext callback) {
        // The scene name sent to the login SDK is "h5CancelSiteAccount", not the action name.
        Login.navByScene(Env.getInstance().app, "h5CancelSiteAccount");
        EnvironmentSettings.getInstance().currentInvoker = "h5";
        MemberLogBuilder.make("destroy_account_start")
            .put("a1", "h5")
            .success()
            .uploadNow();
        callback.success(new WVResult());
    }

    private void openWindow(String params, WVCallBackContext callback) {
        try {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(params);
            String url = object.getString("url");
            MLog.d(TAG, "invoke openWindow(" + url + ")");
            // The activity is started from the application context, which is why
            // FLAG_ACTIVITY_NEW_TASK is needed. The URL travels under the "UrlKey" extra and is
            // not checked, so a missing "url" still opens the activity with a null extra.
            Intent intent = new Intent(Env.getInstance().app, WebViewActivity.class);
            intent.putExtra("UrlKey", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Env.getInstance().app.startActivity(intent);
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.error();
            }
            return;
        }
        if (callback != null) {
            callback.success();
        }
    }

}
