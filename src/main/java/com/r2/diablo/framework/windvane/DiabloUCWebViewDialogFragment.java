/*
 * Shows a web page in a full-screen dialog and serves as the bridge source that the web view
 * reports back to. getWebView builds the web view lazily from the stored or attached activity and
 * applies any clients stored earlier. onCreateView loads the url taken from the bundle arguments
 * and returns the web view as the dialog's content. The back key walks web history before the
 * dialog handles it. Lifecycle calls are passed on to the web view, and onDestroy tears it down;
 * most bridge callbacks only log or do nothing.
 */
package com.r2.diablo.framework.windvane;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.util.TaoLog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebView;
import com.r2.diablo.base.webview.DiabloUCWebViewClient;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewSslErrorHandler;

/**
 * webview dialog fragment
 */

public class DiabloUCWebViewDialogFragment extends BaseDialogFragment implements IWVBridgeSource {
    private static String TAG = DiabloUCWebViewDialogFragment.class.getSimpleName();
    /**
     * Set by the constructor or onAttach so the web view can be built even before getActivity
     * returns a value; cleared in onDestroy.
     */
    private Activity activity;
    /**
     * Key under which setBundleArguments looks up the page address.
     */
    public static String URL = "url";

    protected DiabloUCWebView mWebView = null;
    private DiabloUCWebViewClient mWebclient = null;
    private DiabloUCWebChromeClient mChromeClient = null;
    /**
     * Filled only from the bundle arguments and loaded once, in onCreateView; while it is null no
     * page is loaded.
     */
    private String url = null;

    /**
     * Creates the web view on first call and returns the same instance until onDestroy clears it;
     * returns null when neither the stored activity nor getActivity is available.
     */
    public WVUCWebView getWebView() {
        if (mWebView == null) {
            Activity context = activity != null ? activity : getActivity();
            if (context == null) {
                return null;
            }
            mWebView = DiablobaseWebView.getInstance().getUcWVWebView(context, this);
            // Clients set before the view existed were only stored, so they are installed here;
            // null ones are skipped by the setters.
            setWebViewClient(mWebclient);
            setWebchormeClient(mChromeClient);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(params);
        }
        return mWebView;
    }

    /**
     * A null client is ignored and the previous one kept; if the view is not built yet, the client
     * is only stored for getWebView to install later.
     */
    public void setWebViewClient(DiabloUCWebViewClient client) {
        if (client != null) {
            this.mWebclient = client;
            if (mWebView != null) {
                mWebView.setWebViewClient(client);
            }
        }
    }

    public void setWebchormeClient(DiabloUCWebChromeClient client) {
        if (client != null) {
            this.mChromeClient = client;
            if (mWebView != null) {
                mWebView.setWebChromeClient(client);
            }
        }
    }

    /**
     * Supplying the activity up front lets getWebView create the view before the fragment is
     * attached.
     */
    public DiabloUCWebViewDialogFragment(Activity activity){
        this.activity = activity;

    }
    /**
     * With this constructor the activity is taken from onAttach or getActivity.
     */
    public DiabloUCWebViewDialogFragment() {

    }

    /**
     * A bridge back request closes the whole dialog, while the hardware back key walks web history
     * through onBackPressed.
     */
    @Override
    public void goBack() {
        Log.d(TAG, "goBack=>");
        dismiss();
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public boolean isPullToRefresh() {
        Log.d(TAG, "isForeground=>");
        return false;
    }

    @Override
    public void setPullToRefresh(boolean isPullToRefresh) {
        Log.d(TAG, "clearTranslate=>");
    }

    @Override
    public void pullRefresh(String direction, int offset) {
        Log.d(TAG, "pullRefresh=>");

    }

    @Override
    public void clearTranslate() {
        Log.d(TAG, "clearTranslate=>");

    }

    @Override
    public void switchToTab(String url, int timeInterval) {

    }

    @Override
    public void setViewPageDisableTouchScroll(boolean isDisable) {

    }

    /**
     * Makes the window fill the screen, centred, with a translucent status bar and the content
     * behind dimmed to 0.4. A null dialog or window skips the matching steps.
     */
    @Override
    protected void initDialogStyle(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;  // 宽高占满全部
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            params.dimAmount = 0.4f;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // 增加统一背景颜色
            window.setBackgroundDrawableResource(ColorResIds.secondColorId);
        }

        // Returning true consumes the back key; false leaves it to the dialog's own handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return DiabloUCWebViewDialogFragment.this.onBackPressed();
                }
                return false;
            }
        });
    }

    @Override
    public void hiddenActionBar() {
        Log.d(TAG, "hiddenActionBar=>");

    }

    @Override
    public void showActionBar() {
        Log.d(TAG, "showActionBar=>");

    }

    @Override
    public void setTitle(String title) {
        Log.d(TAG, "setTitle=>");
    }

    @Override
    public void onPageLoadComplete(String name, String url) {

    }

    @Override
    public void processSslError(IWebViewSslErrorHandler handler, SslError error) {

    }

    @Override
    public void processPageError(int errorCode, String description) {

    }

    @Override
    public void onPageLoadComplete(String name, String source, String state, String data) {

    }

    @Override
    public void onPageLoadComplete(Bundle bundle) {

    }

    @Override
    public void interceptBack(boolean b) {
        Log.d(TAG, "interceptBack=>"+b);
    }

    @Override
    public boolean isForeground() {
        Log.d(TAG, "isForeground=>");
        return true;
    }

    @Override
    public void onBridgeCallback(String pageName, Object event) {
        Log.d(TAG, "onBridgeCallback=>"+pageName);
    }

    @Override
    public void onBridgeEvent(String eventName, Object param, Object callback) {
        Log.d(TAG, "onBridgeEvent=>"+eventName);

    }

    @Override
    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public int getStatusBarHeight() {
        return DeviceUtils.getStatusBarHeight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * With web history left, it steps back and consumes the key. Otherwise it hides a showing
     * error page and returns false, so the dialog handles back itself.
     */
    public boolean onBackPressed() {

        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        }else{
            if(getWebView().getWvUIModel().isErrorShow()){
                getWebView().getWvUIModel().hideErrorPage();
            }
            return false;
        }
    }

    /**
     * The returned web view becomes the dialog content; it is null when no activity could be
     * found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        getWebView();

        if (url != null && mWebView != null) {
            mWebView.loadUrl(url);
        } else {
            TaoLog.d(TAG,"image urls is null");
        }

        return mWebView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so the web view can be built from this activity.
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * The view is hidden, emptied and detached from its parent before destroy, then nulled so a
     * later getWebView builds a fresh one. An exception from super.onDestroy is logged instead of
     * thrown.
     */
    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        activity = null;
        try {
            super.onDestroy();
        } catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * No bundle is offered; the type "h5" marks the source as a web page.
     */
    @Override
    public Bundle getSourceBundle() {
        return null;
    }

    @Override
    public String getSourceType() {
        return "h5";
    }

    /**
     * May create the web view as a side effect if it does not exist yet.
     */
    @Override
    public View getSourceView() {
        return getWebView();
    }

    /**
     * An exception from the web view's pause is logged so super.onPause still runs, as the
     * fragment lifecycle requires.
     */
    @Override
    public void onPause() {
        if (mWebView != null) {
            try {
                mWebView.onPause();
            } catch (Exception e) {
                TaoLog.e(TAG, e.getMessage());
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
    }

    /**
     * The style is reapplied on each start, after super.onStart has run for the dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        initDialogStyle(getDialog());
    }

    /**
     * The url is read from the arguments after super stores them, so this must run before
     * onCreateView for the page to load; null arguments leave the url unchanged.
     */
    @Override
    public void setBundleArguments(Bundle arguments) {
        super.setBundleArguments(arguments);
        Bundle args = getBundleArguments();
        if (null != args) {
            url = args.getString(URL);
        }
    }
}
