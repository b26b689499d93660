/*
 * Hosts a WVUCWebView page whose address comes from the launching Intent's "UrlKey" extra, after
 * cookies for the member session are set for each configured JS bridge domain. onCreate builds the
 * layout and configures the view through init. It then installs the chrome and view clients, loads
 * the URL, and registers a receiver for login broadcasts. Each LoginAction handled in the
 * receiver's switch is logged through MemberLogBuilder and passed to the page by calling a
 * matching window function in JavaScript. The close button, the back key and onBackPressed step
 * back through web history and finish the activity once there is nothing left to go back to.
 */
package cn.selberix.ieu.member.ui.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.util.EnvUtil;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.selberix.ieu.member.BizDataManager;
import cn.selberix.ieu.member.ConfigDataManager;
import cn.selberix.ieu.member.R;
import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.base.util.CookieUtil;
import cn.selberix.ieu.member.stat.MemberLogBuilder;

import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.log.TLogAdapter;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends Activity {

    /**
     * Tag shared by most log calls here; loadUrl also logs once under "login.web".
     */
    private final static String TAG = "M-Sdk";

    /**
     * Set from the layout in onCreate; later callbacks check it for null before using it.
     */
    private WVUCWebView wvucWebView;
    /**
     * Start address read from the "UrlKey" extra; if the extra is absent it is null, and loadUrl
     * then loads nothing.
     */
    protected String mUrl;
    /**
     * Header text, replaced by LoginWebChromeClient whenever the page reports a title.
     */
    private TextView ieu_web_title;
    private ImageButton imageButton;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Copies page titles into the activity header and keeps exceptions in JS prompt handling from
     * escaping. Being static and holding the activity only through a WeakReference, it does not
     * keep a finished activity alive.
     */
    public static class LoginWebChromeClient extends WVUCWebChromeClient{
        /**
         * Labels are fixed once, when the class loads, choosing Chinese or English text by
         * EnvUtil.isCN().
         */
        private static final String KEY_FROM = EnvUtil.isCN()? "来自于：" : "From: ";
        private static final String KEY_CONFIRM = EnvUtil.isCN()? "确定" : "OK";
        private static final String KEY_CANCEL = EnvUtil.isCN()? "取消" : "Cancel";
        WeakReference<WebViewActivity> reference;

        public LoginWebChromeClient(WebViewActivity wvuccontext) {
            super(wvuccontext);
            reference = new WeakReference<WebViewActivity>(wvuccontext);
        }

        @Override
        public void onReceivedTitle(WebView arg0, String arg1) {
            // get() returns null once the activity has been collected; the header update is then
            // skipped, but the superclass still receives the title.
            WebViewActivity activity = reference.get();
            if (activity != null) {
                activity.ieu_web_title.setText(arg1);
            }
            super.onReceivedTitle(arg0, arg1);
        }

        @Override
        public boolean onJsPrompt(WebView arg0, String arg1, String arg2, String arg3,
                                  JsPromptResult arg4) {

            // Any Throwable from the superclass handler is swallowed and reported as false,
            // meaning the prompt was not handled here.
            try{
                return super.onJsPrompt(arg0, arg1, arg2, arg3, arg4);
            }catch (Throwable e){

            }
            return false;
        }

    }

    private void setWebViewClient() {
        // A Throwable while building or installing LoginWebViewClient is only printed, so onCreate
        // continues and the page still loads.
        try {
            wvucWebView.setWebViewClient(new LoginWebViewClient(this));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean isProtocalUrl(String url) {
        return true;
    }

    /**
     * Shared by onKeyDown and onBackPressed: goes back one page when the view has history,
     * otherwise closes the activity.
     */
    public void cancleOperation() {
        if (isProtocalUrl(wvucWebView.getUrl())) {
            if (wvucWebView.canGoBack()) {
                wvucWebView.goBack();
            } else {
                this.finish();
            }
        }
    }

    /**
     * Must run before the first loadUrl so the page starts with these settings. They enable
     * JavaScript and DOM storage, allow one window only, block automatic window opening and turn
     * off saved passwords. The app cache is kept in the app-private "cache" directory with the
     * default cache mode, and built-in zoom controls are off.
     */
    public void init(WVUCWebView wvucWebView) {
        wvucWebView.setVerticalScrollbarOverlay(true);
        WebSettings setting = wvucWebView.getSettings();
        setting.setSupportMultipleWindows(false);
        setting.setJavaScriptEnabled(true);
        setting.setSavePassword(false);
        setting.setJavaScriptCanOpenWindowsAutomatically(false);
        setting.setDomStorageEnabled(true);
        setting.setAppCachePath(wvucWebView.getContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        setting.setAllowFileAccess(true);
        setting.setAppCacheEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setBuiltInZoomControls(false);
        try {
            Method setEnablePlatformNotifications = setting.getClass().getMethod("setDomStorageEnabled", new Class[] {boolean.class});
            if (setEnablePlatformNotifications != null) {
                setEnablePlatformNotifications.invoke(setting, new Object[] {true});
            }
        } catch (Exception e) {
            TLogAdapter.e(TAG, "2.2 setDomStorageEnabled Failed!", e);
        }

        // Remote debugging of web contents is turned on only when Debuggable reports a debug
        // build.
        if(Debuggable.isDebug()){
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Removes these named objects from the page's JavaScript scope. An exception skips any
        // removals not yet done and is only printed.
        try {
            wvucWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            wvucWebView.removeJavascriptInterface("accessibility");
            wvucWebView.removeJavascriptInterface("accessibilityTraversal");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void setWebChromClient(){
        wvucWebView.setWebChromeClient(new LoginWebChromeClient(this));
    }

    /**
     * A null or empty url does nothing. Otherwise the session id, business id and app key go into
     * one map, which CookieUtil writes for every domain in ConfigDataManager's JS bridge list
     * before the page is requested. For example, a list of two domains means two setCookie calls
     * with the same map, while a null or empty list sets no cookies but still loads the page.
     */
    protected void loadUrl(String url) {
        MLog.d(TAG, "url = " + url);
        if (!TextUtils.isEmpty(url)) {

            List<String> jsBridgeDomains = ConfigDataManager.getInstance().getJsBridgeDomains();
            Map<String,String> map = new HashMap<String,String>();

            map.put("ieu_member_sid",BizDataManager.getInstance().getIeuMemberSid());
            map.put("ieu_member_biz_id", Env.getInstance().bizId);
            map.put("ieu_member_app_key", Env.getInstance().mTopAppKey);
            if (jsBridgeDomains != null && !jsBridgeDomains.isEmpty()) {
                for (String jsBridgeDomain : jsBridgeDomains) {
                    CookieUtil.setCookie(url, jsBridgeDomain, map);
                }
            }

            MLog.d("login.web", "load url=" + url);

            wvucWebView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to the web view first, then to the framework handler; the view step
        // is skipped if it was never set.
        if (wvucWebView != null){
            wvucWebView.onActivityResult(requestCode, resultCode, data);
        }
        MLog.d(TAG, "call onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int currVer = Build.VERSION.SDK_INT;
        // The status bar is made transparent. From API 23 (M) onward, the light-status-bar flag
        // makes its icons dark.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (currVer >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.ieu_activity_webview);
        wvucWebView = (WVUCWebView)findViewById(R.id.webView);
        imageButton
                = (ImageButton)findViewById(R.id.ieu_ibtn_login_close);
        ieu_web_title = (TextView)findViewById(R.id.ieu_web_title);
        // Same rule as cancleOperation: step back while web history exists, finish only when it is
        // empty.
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (wvucWebView != null && wvucWebView.canGoBack()) {
                    wvucWebView.goBack();
                } else {
                    finish();
                }
            }
        });


        // Settings and both clients are installed before loadUrl so the first page uses them. The
        // receiver is registered last, after the view and clients exist.
        init(wvucWebView);
        setWebChromClient();
        setWebViewClient();
        mUrl = getIntent().getStringExtra("UrlKey");
        loadUrl(mUrl);
        // Returns early for a null intent, an empty action, or an action that is not the name of a
        // LoginAction constant, because valueOf then throws. Each handled action uploads one log
        // event and then calls a window function in the page.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                LoginAction loginAction;
                try {
                    loginAction = LoginAction.valueOf(action);
                } catch (Throwable e) {
                    // not a login action
                    return;
                }
                MLog.d(TAG, "loginAction = " + loginAction);
                try{
                    switch (loginAction) {
                        case NOTIFY_LOGIN_CANCEL:
                            MemberLogBuilder.make("login_cancel_end").put("a1", "h5").success().uploadNow();
                            if (wvucWebView != null) {
                                wvucWebView.evaluateJavascript("javascript:window.userLoginCancel()");
                            }
                            break;
                        case NOTIFY_LOGIN_SUCCESS:
                            String loginType = intent.getStringExtra("loginType");
                            MemberLogBuilder.make("login_success_end").put("a1", "h5").put("a2", loginType).success().uploadNow();
                            if (wvucWebView != null) {
                                wvucWebView.evaluateJavascript("javascript:window.userLoginSuccess()");
                            }
                            break;
                        case NOTIFY_LOGIN_FAILED:
                            // errorCode falls back to 0 when the extra is absent. Joining with ""
                            // turns a missing loginType into the text "null", so code 5 with no
                            // type logs a2 "5" and a3 "null".
                            int errorCode = intent.getIntExtra("errorCode", 0);
                            String loginType1 = intent.getStringExtra("loginType");
                            MemberLogBuilder.make("login_failure_end").put("a1", "h5").put("a2", "" + errorCode).put("a3", "" + loginType1).success().uploadNow();
                            if (wvucWebView != null) {
                                wvucWebView.evaluateJavascript("javascript:window.userLoginFailure()");
                            }
                            break;
                        case NOTIFY_CHANGE_MOBILE_SUCCESS:
                            MemberLogBuilder.make("change_mobile_h5_end").put("a1", "h5").success().uploadNow();
                            if (wvucWebView != null) {
                                wvucWebView.evaluateJavascript("javascript:window.changeMobileSuccess()");
                            }
                            break;
                        case NOTIFY_BIND_MOBILE_SUCCESS:
                            MemberLogBuilder.make("bind_mobile_h5_end").put("a1", "h5").success().uploadNow();
                            if (wvucWebView != null) {
                                wvucWebView.evaluateJavascript("javascript:window.bindMobileSuccess()");
                            }
                            break;
                        case NOTIFY_FOUND_PASSWORD_SUCCESS:
                            // Unlike the login cases, this event puts the business id in a1,
                            // "true" in a2 and the "h5" tag in a3.
                            MemberLogBuilder.make("found_password_end").put("a1", Env.getInstance().bizId).put("a2", "true").put("a3", "h5").success().uploadNow();
                            if (wvucWebView != null) {
                                wvucWebView.evaluateJavascript("javascript:window.foundPasswordSuccess()");
                            }
                            break;
                        case NOTIFY_CHANGE_PASSWORD_SUCCESS:
                            MemberLogBuilder.make("change_password_end").put("a1","h5").success().uploadNow();
                            if (wvucWebView != null) {
                                wvucWebView.evaluateJavascript("javascript:window.changePasswordSuccess()");
                            }
                            break;
                        case NOTIFY_H5_CANCEL_SITE_ACCOUNT_SUCCESS:
                            MemberLogBuilder.make("action_cancel_h5_success").put("a1", Env.getInstance().bizId).put("a2", "true").put("a3", "h5").success().uploadNow();
                            if (wvucWebView != null) {
                                wvucWebView.evaluateJavascript("javascript:window.h5CancelSiteAccountSuccess()");
                            }
                            // The only handled action that also closes the activity, right after
                            // the page call is issued.
                            WebViewActivity.this.finish();
                            break;
                        case WEB_ACTIVITY_CANCEL:
                            MemberLogBuilder.make("web_activity_cancel").put("a1", Env.getInstance().bizId).put("a2", "true").put("a3", "h5").success().uploadNow();
                            if (wvucWebView != null) {
                                wvucWebView.evaluateJavascript("javascript:window.webActivityCancel()");
                            }
                            break;
                        default:
                            break;
                    }
                }catch (Throwable e){
                    MLog.e(TAG, e);
                }
            }
        };
        // Paired with unregisterLoginReceiver in onDestroy, which uses the same receiver instance.
        LoginBroadcastHelper.registerLoginReceiver(WebViewActivity.this, broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first, so no later broadcast reaches handlers that call
        // into the view destroyed next.
        if (broadcastReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(WebViewActivity.this, broadcastReceiver);
        }
        if (wvucWebView != null) {
            wvucWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and true is returned; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancleOperation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Applies the same history-or-finish rule when back navigation arrives here instead of
        // through onKeyDown.
        cancleOperation();
    }
}
