/*
 * Configures a WindVane web view at construction and passes page and SSL errors to an optional
 * bridge source. Each constructor runs initWebView, which resets the override flags, reads remote
 * config, applies web settings, installs the chrome and view clients plus the ieuMonitor
 * JavaScript object, extends the user agent twice, and sets view and video behavior. The override
 * flags decide which of those steps are skipped, and the is... getters read them back. Every
 * method other than the constructors first asks InstrumentAPI whether $surgeonFlag takes the call
 * for its key; if so, it hands the call over and, except in initUCoreFeature, skips its own body.
 */
package com.r2.diablo.base.webview;

import android.content.Context;
import android.net.http.SslError;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.util.NetworkUtils;
import com.r2.diablo.base.config.DiablobaseRemoteConfig;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import logging.Logger3;

public class DiabloWVWebView extends WVWebView implements IWebViewExtra {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Random for each instance; getCustomerUserAgent adds it as wid/<id>, so each view carries its
     * own id in its user agent.
     */
    private final String mWebViewId = UUID.randomUUID().toString();

    /**
     * Optional receiver for page and SSL errors, also returned by getWVBridgeSource; while it is
     * null, processPageError and processSslError do nothing.
     */
    private IWVBridgeSource wvBridgeSource;

    private final List<String> mMonitors = new ArrayList<>();

    /**
     * Read from remote config in initConfig; when it is false, the page health check is marked as
     * overridden.
     */
    private boolean injectIeuOpen = false;

    /**
     * Both come from remote config with a default of true and are only read back through
     * isInjectIeuForU4 and isInjectIeuForSystem.
     */
    private boolean injectIeuForU4;
    private boolean injectIeuForSystem;

    /**
     * max height for webview.
     */
    private int mMaxHeight = -1;

    /**
     * flag for if use override web settings.
     */
    private boolean openOverrideWebSetting = false;

    /**
     * flag for if use override webView feature.
     */
    private boolean openOverrideWebViewFeature = false;
    private boolean openOverrideUCoreFeature = false;

    /**
     * flag for overriding the default page health check.
     */
    private boolean openOverridePageHealthCheck = false;

    /**
     * flag for overriding the page error handling.
     */
    private boolean openOverrideErrorHandle = false;

    /**
     * Each constructor runs the full initWebView sequence right after the WindVane parent is
     * built, so settings and clients are in place before any caller can use the view.
     */
    public DiabloWVWebView(Context context) {
        super(context);
        initWebView();
    }

    public DiabloWVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public DiabloWVWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    @Override
    public void callJS(final String js) {
        if (InstrumentAPI.support($surgeonFlag, "-1199779964")) {
            $surgeonFlag.surgeon$dispatch("-1199779964", new Object[]{this, js});
            return;
        }
        // WebView calls must run on the main thread, so callers on other threads are queued with
        // post and run later, in posting order, on the view's looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            realCallJS(js);
        } else {
            post(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    if (InstrumentAPI.support($surgeonFlag, "711223563")) {
                        $surgeonFlag.surgeon$dispatch("711223563", new Object[]{this});
                        return;
                    }
                    realCallJS(js);
                }
            });
        }
    }

    /**
     * Tries evaluateJavascript first with any leading javascript: prefix removed, so
     * javascript:foo() becomes foo(). Only if that throws is the script loaded as a URL, with the
     * prefix added when it is missing, so foo() becomes javascript:foo(). Errors from either
     * attempt are logged and not rethrown.
     */
    private void realCallJS(final String js) {
        if (InstrumentAPI.support($surgeonFlag, "2135278854")) {
            $surgeonFlag.surgeon$dispatch("2135278854", new Object[]{this, js});
            return;
        }
        boolean success = true;
        try {
            evaluateJavascript(js.startsWith("javascript:") ? js.substring("javascript:".length()) : js, null);
        } catch (Exception e) {
            success = false;
            Logger3.error(e);
        }
        if (!success) {
            try {
                loadUrl(js.startsWith("javascript:") ? js : ("javascript:" + js));
            } catch (Exception e) {
                Logger3.error(e);
            }
        }
    }

    /**
     * Builds the extra user-agent text from the shared DiablobaseWebView agent and adds the
     * network type and this view's id only when the agent lacks them. For example, a shared agent
     * of app/1 and a network name of WIFI give " app/1 nt/WIFI wid/<id> ", while an agent that
     * already holds nt/ keeps its own value. The result always ends with a space.
     */
    @Override
    public String getCustomerUserAgent() {
        if (InstrumentAPI.support($surgeonFlag, "-1101157883")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1101157883", new Object[]{this});
        }
        String ua = DiablobaseWebView.getInstance().getUserAgent();
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(ua)) {
            sb.append(" ").append(ua);
        }
        if (sb.indexOf("nt/") < 0) {
            sb.append(" nt/").append(NetworkUtils.getNetworkTypeName());
        }
        if (sb.indexOf("wid/") < 0) {
            sb.append(" wid/").append(mWebViewId);
        }
        sb.append(" ");
        return sb.toString();
    }

    @Override
    public IWVBridgeSource getWVBridgeSource() {
        if (InstrumentAPI.support($surgeonFlag, "-1836259304")) {
            return (IWVBridgeSource) $surgeonFlag.surgeon$dispatch("-1836259304", new Object[]{this});
        }
        return wvBridgeSource;
    }

    /**
     * Reads three remote switches, each true when unset. Turning monitor_ieu_open off marks the
     * page health check as overridden, so this must run after initOverrideSetting, which would
     * otherwise clear that flag again.
     */
    @Override
    public void initConfig() {
        if (InstrumentAPI.support($surgeonFlag, "128757263")) {
            $surgeonFlag.surgeon$dispatch("128757263", new Object[]{this});
            return;
        }
        injectIeuOpen = DiablobaseRemoteConfig.getInstance().getValue("monitor_ieu_open", true);
        openOverridePageHealthCheck = !injectIeuOpen; // health check is overridden when IEU monitoring is off.
        injectIeuForU4 = DiablobaseRemoteConfig.getInstance().getValue("monitor_ieu_u4_web_view", true);
        injectIeuForSystem = DiablobaseRemoteConfig.getInstance().getValue("monitor_ieu_system_web_view", true);
    }

    /**
     * Appends the custom text to the current agent after a comma, giving, for example, the system
     * agent + "," + " app/1 nt/WIFI wid/<id> ". supportAplus later appends to this result, so the
     * final string depends on these two running in this order.
     */
    @Override
    public void initCustomizedUserAgent() {
        if (InstrumentAPI.support($surgeonFlag, "-1433574720")) {
            $surgeonFlag.surgeon$dispatch("-1433574720", new Object[]{this});
            return;
        }
        WebSettings settings = getSettings();
        String ua = getCustomerUserAgent();
        if (settings != null && !TextUtils.isEmpty(ua)) {
            String origin = settings.getUserAgentString();
            settings.setUserAgentString(origin + "," + ua);
        }
    }

    /**
     * Installs new DiabloWebChromeClient and DiabloWebViewClient instances through the parent's
     * setters and exposes an IeuJsMonitorEvent to page scripts under the name ieuMonitor.
     */
    @Override
    public void initInterface() {
        if (InstrumentAPI.support($surgeonFlag, "-1389486848")) {
            $surgeonFlag.surgeon$dispatch("-1389486848", new Object[]{this});
            return;
        }

        super.setWebChromeClient(new DiabloWebChromeClient());
        super.setWebViewClient(new DiabloWebViewClient(getContext()));
        // add js interface.
        addJavascriptInterface(new IeuJsMonitorEvent(), "ieuMonitor");
    }

    /**
     * Clears four override flags. Because initWebView calls this first, every feature step runs
     * with its defaults at construction unless initConfig then turns on the health-check override;
     * the setters only affect steps run after they are called.
     */
    public void initOverrideSetting() {
        if (InstrumentAPI.support($surgeonFlag, "-1348444555")) {
            $surgeonFlag.surgeon$dispatch("-1348444555", new Object[]{this});
            return;
        }
        openOverrideWebSetting = false;
        openOverrideWebViewFeature = false;
        openOverridePageHealthCheck = false;
        openOverrideErrorHandle = false;
    }

    public void initUCoreFeature() {
        if (InstrumentAPI.support($surgeonFlag, "875696559")) {
            $surgeonFlag.surgeon$dispatch("875696559", new Object[]{this});
        }
    }

    @Override
    public void initVideoFeature() {
        if (InstrumentAPI.support($surgeonFlag, "1111603126")) {
            $surgeonFlag.surgeon$dispatch("1111603126", new Object[]{this});
            return;
        }
        //此项设置为false才能让视频自动播放。
        getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    @Override
    public void initViewFeature() {
        if (InstrumentAPI.support($surgeonFlag, "6020520")) {
            $surgeonFlag.surgeon$dispatch("6020520", new Object[]{this});
            return;
        }
        // While openOverrideWebViewFeature is set, none of the view settings below are touched.
        if (openOverrideWebViewFeature) {
            return;
        }

        setSoundEffectsEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setLongClickable(false);

        // A failure to get a hardware layer is logged, not thrown, so construction still
        // completes.
        try {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } catch (Throwable e) {
            Logger3.error(e);
        }
    }

    @Override
    public void initWebSettingsFeature() {
        if (InstrumentAPI.support($surgeonFlag, "-1103084846")) {
            $surgeonFlag.surgeon$dispatch("-1103084846", new Object[]{this});
            return;
        }
        // With openOverrideWebSetting set, the current settings are left as they are.
        if (openOverrideWebSetting) {
            return;
        }

        WebSettings settings = getSettings();
        // Compatibility mode lets an HTTPS page load some HTTP content instead of blocking all of
        // it, and the wide viewport with overview mode fits the page width to the view.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    /**
     * The order of steps matters: the flags are reset before config may set one, settings and
     * clients come before the user agent is extended, and supportAplus must follow
     * initCustomizedUserAgent because both append to the same agent string.
     */
    @Override
    public void initWebView() {
        if (InstrumentAPI.support($surgeonFlag, "202340128")) {
            $surgeonFlag.surgeon$dispatch("202340128", new Object[]{this});
            return;
        }
        // init web setting and more feature.
        initOverrideSetting();
        // init remote config.
        initConfig();
        // init ucCore.
        initUCoreFeature();
        // init web setting.
        initWebSettingsFeature();
        // init for interface.
        initInterface();
        // init for userAgent.
        initCustomizedUserAgent();
        // support aplus.
        supportAplus();
        // init for view feature.
        initViewFeature();
        // init for video feature.
        initVideoFeature();
    }

    @Override
    public boolean isInjectIeuForSystem() {
        if (InstrumentAPI.support($surgeonFlag, "1549553163")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("1549553163", new Object[]{this});
        }
        return injectIeuForSystem;
    }

    @Override
    public boolean isInjectIeuForU4() {
        if (InstrumentAPI.support($surgeonFlag, "2016656475")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("2016656475", new Object[]{this});
        }
        return injectIeuForU4;
    }

    @Override
    public boolean isOverrideErrorHandle() {
        if (InstrumentAPI.support($surgeonFlag, "578237459")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("578237459", new Object[]{this});
        }
        return openOverrideErrorHandle;
    }

    @Override
    public boolean isOverridePageHealthCheck() {
        if (InstrumentAPI.support($surgeonFlag, "1691977798")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("1691977798", new Object[]{this});
        }
        return openOverridePageHealthCheck;
    }

    @Override
    public boolean isOverrideWebSetting() {
        if (InstrumentAPI.support($surgeonFlag, "-1114213517")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("-1114213517", new Object[]{this});
        }
        return openOverrideWebSetting;
    }

    @Override
    public boolean isOverrideWebViewFeature() {
        if (InstrumentAPI.support($surgeonFlag, "875926674")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("875926674", new Object[]{this});
        }
        return openOverrideWebViewFeature;
    }

    /**
     * Reports false unless $surgeonFlag answers the call.
     */
    @Override
    public boolean isUcCore() {
        if (InstrumentAPI.support($surgeonFlag, "-79860146")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("-79860146", new Object[]{this});
        }
        return false;
    }

    /**
     * The parent measures first. A limit of -1 leaves that result alone, while any limit of 0 or
     * more cuts only the height: with a limit of 500, a measured 800 becomes 500 and a measured
     * 300 stays 300. The width is always kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (InstrumentAPI.support($surgeonFlag, "-508853078")) {
            $surgeonFlag.surgeon$dispatch("-508853078", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mMaxHeight > -1 && getMeasuredHeight() > mMaxHeight) {
            setMeasuredDimension(getMeasuredWidth(), mMaxHeight);
        }
    }

    /**
     * Page errors reach the bridge source when one is set and are dropped otherwise.
     */
    @Override
    public void processPageError(int errorCode, String url) {
        if (InstrumentAPI.support($surgeonFlag, "-1538232010")) {
            $surgeonFlag.surgeon$dispatch("-1538232010", new Object[]{this, errorCode, url});
            return;
        }
        if (wvBridgeSource != null) {
            wvBridgeSource.processPageError(errorCode, url);
        }
    }

    /**
     * The SSL handler is passed along untouched; with no bridge source set, the error is ignored
     * here.
     */
    @Override
    public void processSslError(IWebViewSslErrorHandler handler, SslError error) {
        if (InstrumentAPI.support($surgeonFlag, "804622546")) {
            $surgeonFlag.surgeon$dispatch("804622546", new Object[]{this, handler, error});
            return;
        }
        if (wvBridgeSource != null) {
            wvBridgeSource.processSslError(handler, error);
        }
    }

    /**
     * Takes effect on the next measure pass; -1 removes the limit.
     */
    public void setMaxHeight(int maxHeight) {
        if (InstrumentAPI.support($surgeonFlag, "-629889205")) {
            $surgeonFlag.surgeon$dispatch("-629889205", new Object[]{this, maxHeight});
            return;
        }
        mMaxHeight = maxHeight;
    }

    /**
     * add override the error handle.
     */
    public void setOpenOverrideErrorHandle(boolean override) {
        if (InstrumentAPI.support($surgeonFlag, "-1775942485")) {
            $surgeonFlag.surgeon$dispatch("-1775942485", new Object[]{this, override});
            return;
        }
        openOverrideErrorHandle = override;
    }

    /**
     * add override the default page health method.
     */
    public void setOpenOverridePageHealthCheck(boolean override) {
        if (InstrumentAPI.support($surgeonFlag, "2082472920")) {
            $surgeonFlag.surgeon$dispatch("2082472920", new Object[]{this, override});
            return;
        }
        openOverridePageHealthCheck = override;
    }

    /**
     * The constructor's pass has already run by the time a caller can set this, so it only affects
     * later calls to initWebSettingsFeature.
     */
    public void setOpenOverrideWebSetting(boolean override) {
        if (InstrumentAPI.support($surgeonFlag, "292016255")) {
            $surgeonFlag.surgeon$dispatch("292016255", new Object[]{this, override});
            return;
        }
        openOverrideWebSetting = override;
    }

    /**
     * Like the web-setting flag, this only affects later calls to initViewFeature.
     */
    public void setOpenOverrideWebViewFeature(boolean override) {
        if (InstrumentAPI.support($surgeonFlag, "-1349212608")) {
            $surgeonFlag.surgeon$dispatch("-1349212608", new Object[]{this, override});
            return;
        }
        openOverrideWebViewFeature = override;
    }

    /**
     * Replaces the receiver used by processPageError and processSslError; null turns the
     * forwarding off.
     */
    public void setWVBridgeSource(IWVBridgeSource wvBridgeSource) {
        if (InstrumentAPI.support($surgeonFlag, "-725342506")) {
            $surgeonFlag.surgeon$dispatch("-725342506", new Object[]{this, wvBridgeSource});
            return;
        }
        this.wvBridgeSource = wvBridgeSource;
    }

    /**
     * Appends a fixed UT4Aplus tag to the current agent after a comma, then attaches this view to
     * DiabloUserTrack; the attach runs even when the settings are null.
     */
    @Override
    public void supportAplus() {
        if (InstrumentAPI.support($surgeonFlag, "1326889557")) {
            $surgeonFlag.surgeon$dispatch("1326889557", new Object[]{this});
            return;
        }
        WebSettings setting = getSettings();
        if (setting != null) {
            String origin = setting.getUserAgentString();
            setting.setUserAgentString(origin + ",UT4Aplus/0.2.29");
        }
        DiabloUserTrack.attachWebView(this);
    }
}
