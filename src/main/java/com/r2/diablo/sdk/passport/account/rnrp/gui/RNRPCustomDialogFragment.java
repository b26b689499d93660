/*
 * Shows a web page inside a dialog fragment and keeps the web view sized to the visible window.
 * onViewCreated captures the web view and registers the fragment as a global layout listener. It
 * also installs the page client, a chrome client that switches to an error page when the title
 * signals an HTTP error, and an error view whose close button dismisses the dialog. onGlobalLayout
 * then resizes the view whenever its heights change, and onDestroy unregisters the listener.
 * setBundleArguments stores the "invoke_method" argument as the web view's tag.
 */
package com.r2.diablo.sdk.passport.account.rnrp.gui;

import android.app.Dialog;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebChromeClientProxy;
import com.r2.diablo.framework.windvane.DiabloUCWebViewDialogFragment;
import com.r2.diablo.sdk.passport.account.rnrp.LayoutResources;
import com.r2.diablo.sdk.passport.account.rnrp.RnrpIds;
import com.r2.diablo.sdk.passport.account.rnrp.log.RnrpLogger;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

@Keep
public class RNRPCustomDialogFragment extends DiabloUCWebViewDialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Consulted first in every method. When InstrumentAPI.support accepts it for the method's id,
     * the call is dispatched to it and the rest of that method does not run.
     */
    private static transient ISurgeon $surgeonFlag;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "96341360")) {
            surgeon.surgeon$dispatch("96341360", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        RnrpLogger.log("RN-Sdk","3 onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
    }

    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1364360528")) {
            surgeon.surgeon$dispatch("-1364360528", new Object[]{this});
            return;
        }
        // Unregistering is wrapped so that any error is printed rather than thrown, which lets
        // super.onDestroy still run.
        try {
            if(webView!=null){
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Null until onViewCreated assigns it. The listener is only registered there, so onDestroy
     * checks for null in case no view was ever created.
     */
    WVUCWebView webView=null;

    // Resizes the web view to the visible window area whenever the layout changes.
    @Override
    public void onGlobalLayout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2016590675")) {
            surgeon.surgeon$dispatch("2016590675", new Object[]{this});
            return;
        }

        // Layout passes that arrive after the web view has been destroyed are ignored.
        if (webView.isDestroied()){
            return;
        }

        Rect rect = new Rect();
        Rect rect2 = new Rect();
        webView.getWindowVisibleDisplayFrame(rect);
        webView.getHitRect(rect2);
        // The hit rect height is the view's own height within its parent. The visible display
        // frame height is the part of the window left visible by system UI.
        int newheightNew = rect2.bottom - rect2.top;
        int newheightVlue = rect.bottom - rect.top;
        // setLayoutParams triggers a new layout pass and so another call here. Comparing against
        // the stored heights makes that second pass a no-op and stops the loop.
        if (newheightNew != lastHeight || lastVisibleHeight != newheightVlue) {
            lastHeight = newheightNew;
            lastVisibleHeight = newheightVlue;
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            // The status bar height is added back because the view is padded at the top by that
            // amount. With a visible frame of 1,800 px and a 60 px status bar, the view becomes
            // 1,860 px tall.
            layoutParams.height = lastVisibleHeight + DeviceUtils.getStatusBarHeight();
            webView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Both start at 0, so the first layout pass with any nonzero height always resizes the view.
     */
    int lastHeight;
    int lastVisibleHeight;

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "139798665")) {
            surgeon.surgeon$dispatch("139798665", new Object[]{this, view, savedInstanceState});
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        webView = getWebView();
        // Transparent at first; it is replaced by opaque white in the padding block below.
        webView.setBackgroundColor(0);
        // This registration pairs with the removal in onDestroy.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        setWebViewClient(new RnrpWebView(getContext(), webView));

        mWebView.setWebChromeClient(new DiabloUCWebChromeClient(new DiabloUCWebChromeClientProxy() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-348460295")) {
                    surgeon.surgeon$dispatch("-348460295", new Object[]{this, view, newProgress});
                }
            }

            @Override
            public void onReceivedTitle(final WebView view, String title) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1995443524")) {
                    surgeon.surgeon$dispatch("1995443524", new Object[]{this, view, title});
                    return;
                }
                RnrpLogger.log("RN-Sdk","Title is 502 Bad Gateway " + title);
                // Any title containing one of these markers is treated as a failed load, for
                // example "404 Not Found". A title that merely mentions "500" or "Error" anywhere
                // also matches.
                if (title.contains("502") || title.contains("404") || title.contains("500") || title.contains("Error")) {
                    try {
                        // The swap is posted to the view, so it runs after this callback returns.
                        // The page is blanked first, then the UI model's error page is shown.
                        view.post(new Runnable() {
                            private static transient ISurgeon $surgeonFlag;

                            @Override
                            public void run() {
                                ISurgeon surgeon = $surgeonFlag;
                                if (InstrumentAPI.support(surgeon, "1761429786")) {
                                    surgeon.surgeon$dispatch("1761429786", new Object[]{this});
                                    return;
                                }
                                view.loadUrl("about:blank");
                                mWebView.getWvUIModel().loadErrorPage();
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "623156530")) {
                    return (Boolean) surgeon.surgeon$dispatch("623156530", new Object[]{this, webView, filePathCallback, fileChooserParams});
                }
                // Returns false, so this client does not handle file chooser requests.
                return false;
            }

            @Override
            public void onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-870867391")) {
                    surgeon.surgeon$dispatch("-870867391", new Object[]{this, webView, url, message, jsResult});
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1726340133")) {
                    return (Boolean) surgeon.surgeon$dispatch("1726340133", new Object[]{this, consoleMessage});
                }
                // Returning false leaves console messages to default handling.
                return false;
            }
        }));

        int ValueStatusBar = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        int StatusBarBis = getActivity().getWindow().getAttributes().flags & ValueStatusBar;
        RnrpLogger.log("RN-Sdk","WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS");

        //状态栏透明和间距处理
        try {

            // A top padding of one status bar height keeps page content below the status bar.
            // onGlobalLayout compensates by adding the same height to the view.
            webView.setPadding(0, DeviceUtils.getStatusBarHeight(), 0, 0);

            webView.setBackgroundColor(0xffffffff);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Built on the fragment's root view. The inflated error layout becomes its error view, and
        // the model is then attached to the web view.
        mWVUIModel = new WVUIModel(getContext(), getView());
        View errorView = getLayoutInflater().inflate(LayoutResources.errorLayout, null);
        errorView.findViewById(RnrpIds.closeButton).setOnClickListener(new View.OnClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onClick(View v) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-1977611038")) {
                    surgeon.surgeon$dispatch("-1977611038", new Object[]{this, v});
                    return;
                }
                // Hides the error page before closing. Any failure in this sequence is printed and
                // swallowed, so the click never throws.
                try {
                    mWVUIModel.hideErrorPage();
                    close();
                    onBackPressed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        mWVUIModel.setErrorView(errorView);
        getWebView().setWvUIModel(mWVUIModel);

    }

    WVUIModel mWVUIModel;

    @Override
    public void setBundleArguments(Bundle args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-281826009")) {
            surgeon.surgeon$dispatch("-281826009", new Object[]{this, args});
            return;
        }
        super.setBundleArguments(args);
        // Null args, or a missing or empty "invoke_method", leave the tag untouched. The
        // superclass always sees the arguments first.
        if (args != null) {
            String method = args.getString("invoke_method");
            if (!TextUtils.isEmpty(method)) {
                mWebView.setTag(method);
            }
        }
    }

    @Override
    protected void initDialogStyle (Dialog dialog)
    {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1754855467")) {
            surgeon.surgeon$dispatch("1754855467", new Object[]{this, dialog});
            return;
        }
        // Adds nothing beyond the superclass dialog style.
        super.initDialogStyle( dialog );

    }

    @Override
    public boolean onBackPressed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1190097069")) {
            return (Boolean) surgeon.surgeon$dispatch("-1190097069", new Object[]{this});
        }
        return super.onBackPressed();
    }

}
