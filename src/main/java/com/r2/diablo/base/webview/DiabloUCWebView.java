/*
 * Builds a UC-core WebView on the pre-render base that sets itself up when it is constructed,
 * injects a monitoring script, tags its user agent and hands SSL and page errors to a bridge
 * object. Each constructor ends in initWebView, which runs a fixed sequence of init steps. The
 * override and remote-config flags set in the early steps decide what the later steps do. Page
 * loads register the view with SonarUtil and coreDestroy removes it, while JavaScript calls are
 * moved onto the main thread and fall back to a javascript: URL. Every method first offers its
 * call to the static $surgeonFlag hook and runs its own body only when the hook does not take that
 * method's id.
 */
package com.r2.diablo.base.webview;

import android.content.Context;
import android.net.http.SslError;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCClient;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.extra.uc.preRender.PreRenderWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.config.DiablobaseRemoteConfig;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;

import java.util.Map;
import java.util.UUID;

import logging.Logger3;

/**
 * Implements IWebViewExtra, so the init steps, override queries and error callbacks below are the
 * interface methods that callers and subclasses go through.
 */
public class DiabloUCWebView extends PreRenderWebView implements IWebViewExtra {

    /**
     * When InstrumentAPI.support reports a method's id as supported for this flag, that method's
     * body is skipped and the receiver and arguments are passed to surgeon$dispatch instead;
     * getters return whatever the dispatch returns.
     */
    private transient static ISurgeon $surgeonFlag;

    /**
     * Unique per instance and fixed for its lifetime; getCustomerUserAgent puts it in the user
     * agent after "wid/" so requests can be tied to this view.
     */
    private final String mWebViewId = UUID.randomUUID().toString();
    /**
     * A value of -1 means no height cap; onMeasure applies any value from 0 up.
     */
    private int mMaxHeight = -1;
    private boolean openOverrideWebSetting = false;
    private boolean openOverrideWebViewFeature = false;
    private boolean openOverridePageHealthCheck = false;
    private boolean openOverrideErrorHandle = false;
    private IWVBridgeSource wvBridgeSource;
    protected boolean injectIeuOpen;
    protected boolean injectIeuForU4;
    protected boolean injectIeuForSystem;

    public DiabloUCWebView(Context context) {
        super(context);
        initWebView();
    }

    /**
     * With defaultUcClient true, the WindVane UC clients are set before initialisation.
     * initWebView then runs initInterface, which sets this class's own chrome and view clients
     * through super, and initUCoreFeature may set another UC extension client.
     */
    public DiabloUCWebView(Context context, boolean defaultUcClient) {
        super(context);
        if (defaultUcClient){
            setWebViewClient(new WVUCWebViewClient(context));
            setWebChromeClient(new WVUCWebChromeClient(context));
            UCExtension ext = getUCExtension();
            if (ext != null) {
                ext.setClient(new WVUCClient(this));
            }
        }
        initWebView();
    }

    /**
     * Returns silently once the view is destroyed. It tries evaluateJavascript first and uses
     * loadUrl only if that call threw.
     */
    private void realCallJS(String jsStr) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"9972149")) {
            f.surgeon$dispatch("9972149",new Object[]{this, jsStr});
        } else {
            if (isDestroied()) {
                return;
            }
            boolean loadUrlFlag = true;
            try {
                // evaluateJavascript takes bare script, so a leading "javascript:" is cut off:
                // "javascript:foo()" is run as "foo()".
                evaluateJavascript(jsStr.startsWith("javascript:") ? jsStr.substring("javascript:".length()) : jsStr, null);
                loadUrlFlag = false;
            } catch (Exception e) {
                Logger3.logThrowable(e);
            }

            // fall back to a javascript: URL when evaluateJavascript fails
            if (loadUrlFlag) {
                try {
                    // The prefix is added only when missing, so "foo()" loads as
                    // "javascript:foo()". This goes through this class's loadUrl override, so the
                    // javascript: URL is also passed to addWebView.
                    loadUrl(jsStr.startsWith("javascript:") ? jsStr : "javascript:" + jsStr);
                } catch (Exception e) {
                    Logger3.logThrowable(e);
                }
            }
        }
    }

    @Override
    public void callJS(final String jsStr) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-2141002829")) {
            f.surgeon$dispatch("-2141002829",new Object[]{this, jsStr});
        } else {
            // WebView calls must run on the main thread; from any other thread the script is
            // posted to this view's message queue and runs later, not before callJS returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                realCallJS(jsStr);
            } else {
                post(new Runnable() {
                    // The anonymous Runnable has its own hook flag, checked separately from the
                    // outer class's flag.
                    private transient static ISurgeon $surgeonFlag;

                    @Override
                    public void run() {
                        ISurgeon f = $surgeonFlag;
                        if (InstrumentAPI.support(f,"-1937748931")) {
                            f.surgeon$dispatch("-1937748931",new Object[]{this});
                        } else {
                            realCallJS(jsStr);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void initWebView() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"1334919825")) {
            f.surgeon$dispatch("1334919825",new Object[]{this});
        } else {
            // Order matters: initConfig overwrites the page-health-check flag that
            // initOverrideSetting resets. initUCoreFeature reads the flags initConfig sets.
            // supportAplus appends to the user agent after initCustomizedUserAgent has already
            // extended it.
            initOverrideSetting();
            initConfig();
            initUCoreFeature();
            initWebSettingsFeature();
            initInterface();
            initCustomizedUserAgent();
            supportAplus();
            initViewFeature();
            initVideoFeature();
        }
    }

    /**
     * Resets all four override flags to false, so every default setup step runs unless a hook or
     * subclass changes this.
     */
    public void initOverrideSetting() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-1738790682")) {
            f.surgeon$dispatch("-1738790682",new Object[]{this});
        } else {
            openOverrideWebSetting = false;
            openOverrideWebViewFeature = false;
            openOverridePageHealthCheck = false;
            openOverrideErrorHandle = false;
        }
    }

    @Override
    public void initConfig() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-1912917890")) {
            f.surgeon$dispatch("-1912917890",new Object[]{this});
        } else {
            // Remote-config values default to TRUE when absent, so IEU injection is on unless the
            // config turns it off.
            injectIeuOpen = DiablobaseRemoteConfig.getInstance().getValue("monitor_ieu_open", Boolean.TRUE).booleanValue();
            // Turning IEU off sets the page-health-check override, and initUCoreFeature then skips
            // installing the injecting client.
            openOverridePageHealthCheck = !injectIeuOpen;
            injectIeuForU4 = DiablobaseRemoteConfig.getInstance().getValue("monitor_ieu_u4_web_view", Boolean.TRUE).booleanValue();
            injectIeuForSystem = DiablobaseRemoteConfig.getInstance().getValue("monitor_ieu_system_web_view", Boolean.TRUE).booleanValue();
        }
    }

    public void initUCoreFeature() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"569033950")) {
            f.surgeon$dispatch("569033950",new Object[]{this});
        } else {
            UCExtension ucSdkExtension = getUCExtension();
            // The client is installed only when a UC extension exists, U4 injection is enabled and
            // the page-health-check override is off. If any of these fails, the extension keeps
            // whatever client it already had.
            if (ucSdkExtension != null && injectIeuForU4 && !isOverridePageHealthCheck()) {
                ucSdkExtension.setClient(new UCClient() {
                    // The anonymous UC client also carries its own hook flag.
                    private transient static ISurgeon $surgeonFlag;

                    @Override
                    public void onWebViewEvent(WebView webView, int type, Object data) {
                        ISurgeon f = $surgeonFlag;
                        if (InstrumentAPI.support(f,"74821640")) {
                            f.surgeon$dispatch("74821640",new Object[]{this, webView, type, data});
                        } else {
                            // The super call runs first so the base client's handling of every
                            // event type is kept; only type 5 adds work here.
                            super.onWebViewEvent(webView, type, data);
                            switch (type) {
                                // inject the IEU monitor script on event type 5
                                case 5:
                                    try {
                                        // Failures are logged and swallowed so a broken script
                                        // injection cannot break the event callback.
                                        IeuJSInjectUtil.injectLocalJs(DiabloUCWebView.this, DiabloUCWebView.this.getContext());
                                    } catch (Exception e) {
                                        Logger3.logException(e);
                                    }
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void initWebSettingsFeature() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"866883265")) {
            f.surgeon$dispatch("866883265",new Object[]{this});
        } else {
            // With the web-setting override on, none of the settings below are applied and the
            // engine defaults remain.
            if (openOverrideWebSetting) {
                return;
            }

            WebSettings settings = getSettings();
            // Compatibility mode lets an HTTPS page load some insecure sub-resources instead of
            // blocking all of them.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settings.setSupportZoom(false);
            settings.setDisplayZoomControls(false);
            settings.setBuiltInZoomControls(false);
            settings.setDisplayZoomControls(false);
            settings.setLoadsImagesAutomatically(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setJavaScriptEnabled(true);
        }
    }

    @Override
    public void initInterface() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"392876081")) {
            f.surgeon$dispatch("392876081",new Object[]{this});
        } else {
            // Uses the super setters, so any setter overrides in this class hierarchy are
            // bypassed. The script bridge is exposed to page JavaScript as the global object
            // "ieuMonitor".
            super.setWebChromeClient(new DiabloUCWebChromeClient());
            super.setWebViewClient(new DiabloUCWebViewClient(getContext()));
            addJavascriptInterface(new IeuJsMonitorEvent(), "ieuMonitor");
        }
    }

    @Override
    public void initCustomizedUserAgent() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-494105423")) {
            f.surgeon$dispatch("-494105423",new Object[]{this});
        } else {
            WebSettings settings = getSettings();
            String customUserAgent = getCustomerUserAgent();
            // The custom part is appended after a comma. With a platform UA of "Base", the result
            // is "Base," followed by the string from getCustomerUserAgent; nothing changes when
            // settings is null or the custom string is empty.
            if (settings != null && !TextUtils.isEmpty(customUserAgent)) {
                String userAgent = settings.getUserAgentString();
                userAgent = userAgent + "," + customUserAgent;
                settings.setUserAgentString(userAgent);
            }
        }
    }

    @Override
    public void initViewFeature() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-835155815")) {
            f.surgeon$dispatch("-835155815",new Object[]{this});
        } else {
            // With the view-feature override on, scrollbars, sound effects, long-click and layer
            // type all stay as they are.
            if (openOverrideWebViewFeature) {
                return;
            }
            setHorizontalScrollBarEnabled(false);
            setVerticalScrollBarEnabled(false);
            setSoundEffectsEnabled(false);
            setLongClickable(false);

            // The hardware layer is requested only when the system WebView core is in use. Any
            // failure is logged and the rest of the setup carries on.
            if (!isUcCore()) {
                try {
                    setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } catch (Throwable e) {
                    Logger3.logThrowable(e);
                }
            }
        }
    }

    @Override
    public void initVideoFeature() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"804940517")) {
            f.surgeon$dispatch("804940517",new Object[]{this});
        } else {
            // Lets page media start playing without a user tap.
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public boolean isUcCore() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-19414915")) {
            return (Boolean) f.surgeon$dispatch("-19414915",new Object[]{this});
        } else {
            int coreType;
            try {
                // If the core type cannot be read, the error is logged and the view is treated as
                // not UC core, so initViewFeature then requests a hardware layer.
                coreType = WebView.getCoreType();
            } catch (Throwable e) {
                Logger3.logThrowable(e);
                return false;
            }
            // core type 2 is the system WebView
            return coreType != 2;
        }
    }

    @Override
    public String getCustomerUserAgent() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"1202723382")) {
            return (String) f.surgeon$dispatch("1202723382",new Object[]{this});
        } else {
            // Each part is preceded by a space and a trailing space closes it. For an API agent
            // "X", network "WIFI" and id "abc", the result is " X nt/wifi wid/abc "; with no API
            // agent it is " nt/wifi wid/abc ".
            String apiUserAgent = DiablobaseWebView.getInstance().getUserAgent();
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(apiUserAgent)) {
                buffer.append(" ");
                buffer.append(apiUserAgent);
            }
            buffer.append(" ");
            buffer.append("nt/");
            buffer.append(NetworkUtil.getNetworkType().toLowerCase());
            buffer.append(" ");
            buffer.append("wid/");
            buffer.append(mWebViewId);
            buffer.append(" ");
            return buffer.toString();
        }
    }

    @Override
    public void coreDestroy() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-2044797217")) {
            f.surgeon$dispatch("-2044797217",new Object[]{this});
        } else {
            // The base destroy runs before SonarUtil removal, balancing the addWebView calls made
            // on each load.
            super.coreDestroy();
            SonarUtil.removeWebView(this);
        }
    }

    @Override
    public boolean isOverrideWebSetting() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-330041566")) {
            return (Boolean) f.surgeon$dispatch("-330041566",new Object[]{this});
        } else {
            return openOverrideWebSetting;
        }
    }

    @Override
    public boolean isOverrideWebViewFeature() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-65296191")) {
            return (Boolean) f.surgeon$dispatch("-65296191",new Object[]{this});
        } else {
            return openOverrideWebViewFeature;
        }
    }

    @Override
    public boolean isOverridePageHealthCheck() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-1716127241")) {
            return (Boolean) f.surgeon$dispatch("-1716127241",new Object[]{this});
        } else {
            return openOverridePageHealthCheck;
        }
    }

    @Override
    public boolean isOverrideErrorHandle() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-882235836")) {
            return (Boolean) f.surgeon$dispatch("-882235836",new Object[]{this});
        } else {
            return openOverrideErrorHandle;
        }
    }

    @Override
    public boolean isInjectIeuForU4() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"1709993866")) {
            return (Boolean) f.surgeon$dispatch("1709993866",new Object[]{this});
        } else {
            return injectIeuForU4;
        }
    }

    @Override
    public boolean isInjectIeuForSystem() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-1961242182")) {
            return (Boolean) f.surgeon$dispatch("-1961242182",new Object[]{this});
        } else {
            return injectIeuForSystem;
        }
    }

    /**
     * These setters only change flags read during initWebView, which has already run in the
     * constructor, so later calls affect only steps that are run again.
     */
    public void setOpenOverrideWebSetting(boolean openOverrideWebSetting) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"2014942446")) {
            f.surgeon$dispatch("2014942446",new Object[]{this, openOverrideWebSetting});
        } else {
            this.openOverrideWebSetting = openOverrideWebSetting;
        }
    }

    public void setOpenOverrideWebViewFeature(boolean openOverrideWebViewFeature) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"635476783")) {
            f.surgeon$dispatch("635476783",new Object[]{this, openOverrideWebViewFeature});
        } else {
            this.openOverrideWebViewFeature = openOverrideWebViewFeature;
        }
    }

    public void setOpenOverridePageHealthCheck(boolean openOverridePageHealthCheck) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-816665399")) {
            f.surgeon$dispatch("-816665399",new Object[]{this, openOverridePageHealthCheck});
        } else {
            this.openOverridePageHealthCheck = openOverridePageHealthCheck;
        }
    }

    public void setOpenOverrideErrorHandle(boolean openOverrideErrorHandle) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"95161884")) {
            f.surgeon$dispatch("95161884",new Object[]{this, openOverrideErrorHandle});
        } else {
            this.openOverrideErrorHandle = openOverrideErrorHandle;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"623726619")) {
            f.surgeon$dispatch("623726619",new Object[]{this, widthMeasureSpec, heightMeasureSpec});
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The base measurement runs first and only the height is clamped. With mMaxHeight 500
            // and a measured height of 800, the view becomes 500 tall at the same width; a
            // measured height of 300 is left as is.
            if (mMaxHeight > -1 && getMeasuredHeight() > mMaxHeight) {
                setMeasuredDimension(getMeasuredWidth(), mMaxHeight);
            }
        }
    }

    public void setMaxHeight(int maxHeight) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"1152473724")) {
            f.surgeon$dispatch("1152473724",new Object[]{this, maxHeight});
        } else {
            mMaxHeight = maxHeight;
        }
    }

    @Override
    public void loadUrl(String url) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"2073515739")) {
            f.surgeon$dispatch("2073515739",new Object[]{this, url});
        } else {
            // Registration happens before the load starts, on every load, with the same URL.
            addWebView(url);
            super.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"875336522")) {
            f.surgeon$dispatch("875336522",new Object[]{this, url, extraHeaders});
        } else {
            addWebView(url);
            super.loadUrl(url, extraHeaders);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
                                    String mimeType, String encoding, String historyUrl) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-1153566172")) {
            f.surgeon$dispatch("-1153566172",new Object[]{this, baseUrl, data, mimeType, encoding, historyUrl});
        } else {
            // The base URL is what gets registered, so a null base URL is passed through to
            // SonarUtil as null.
            addWebView(baseUrl);
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    private void addWebView(String url) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"1673260738")) {
            f.surgeon$dispatch("1673260738",new Object[]{this, url});
        } else {
            // Registers under the runtime class's simple name, so subclasses are reported by their
            // own names.
            SonarUtil.addWebView(this, url, this.getClass().getSimpleName(), getContainerName());
        }
    }

    /**
     * Public and overridable, so subclasses can report a different container name to SonarUtil.
     */
    public String getContainerName() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"1805933734")) {
            return (String) f.surgeon$dispatch("1805933734",new Object[]{this});
        } else {
            return "H5";
        }
    }

    @Override
    public void supportAplus() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"2077121796")) {
            f.surgeon$dispatch("2077121796",new Object[]{this});
        } else {
            WebSettings settings = getSettings();
            if (null != settings) {
                // Appended after initCustomizedUserAgent's addition, so the A+ tag always comes
                // last in the user agent.
                settings.setUserAgentString(settings.getUserAgentString() + ",UT4Aplus/0.2.29");
            }
            // Attaches user tracking to this view whether or not settings were available.
            DiabloUserTrack.attachWebView(this);
        }
    }

    @Override
    public IWVBridgeSource getWVBridgeSource() {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-1748447033")) {
            return (IWVBridgeSource) f.surgeon$dispatch("-1748447033",new Object[]{this});
        } else {
            return wvBridgeSource;
        }
    }

    public void setWVBridgeSource(IWVBridgeSource wvBridgeSource) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"1996837895")) {
            f.surgeon$dispatch("1996837895",new Object[]{this, wvBridgeSource});
        } else {
            this.wvBridgeSource = wvBridgeSource;
        }
    }

    @Override
    public void processSslError(IWebViewSslErrorHandler handler, SslError error) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"-496857663")) {
            f.surgeon$dispatch("-496857663",new Object[]{this, handler, error});
        } else {
            // With no bridge source set, the error is dropped and the handler is neither told to
            // proceed nor to cancel.
            if (wvBridgeSource != null) {
                wvBridgeSource.processSslError(handler, error);
            }
        }
    }

    @Override
    public void processPageError(int errorCode, String description) {
        ISurgeon f = $surgeonFlag;
        if (InstrumentAPI.support(f,"1530083751")) {
            f.surgeon$dispatch("1530083751",new Object[]{this, errorCode, description});
        } else {
            // Without a bridge source, page errors are ignored here.
            if (wvBridgeSource != null) {
                wvBridgeSource.processPageError(errorCode, description);
            }
        }
    }

    /**
     * Both inflation constructors run the same full initWebView sequence as the plain constructor.
     */
    public DiabloUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public DiabloUCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }
}
