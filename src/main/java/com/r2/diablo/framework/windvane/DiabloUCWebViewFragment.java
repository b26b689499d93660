/*
 * Hosts a UC-based WindVane web view inside a framework fragment and serves as the bridge source
 * for it. getWebView creates the web view lazily from the stored or current activity and applies
 * any clients already passed to the setters. onCreateView returns that web view as the fragment's
 * root and loads the url that setBundleArguments read, so arguments must be set before the view is
 * created for a page to load. Lifecycle callbacks pass pause, resume and activity results on to
 * the web view, and onDestroy detaches and destroys it. Bridge calls such as close and goBack go
 * to fragment popping and back handling, while several others only log.
 */
package com.r2.diablo.framework.windvane;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.util.TaoLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebView;
import com.r2.diablo.base.webview.DiabloUCWebViewClient;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewSslErrorHandler;

public class DiabloUCWebViewFragment extends BaseFragment implements IWVBridgeSource {

    private static String TAG = DiabloUCWebViewFragment.class.getSimpleName();


    /**
     * Bundle key that setBundleArguments reads to get the page address.
     */
    public static String URL = "url";
    protected DiabloUCWebView mWebView = null;

    private DiabloUCWebViewClient mWebclient = null;
    private DiabloUCWebChromeClient mChromeClient = null;

    /**
     * Set only by setBundleArguments and loaded once in onCreateView; if it is still null there,
     * no page is loaded and a debug line is logged instead.
     */
    private String url = null;
    /**
     * Set by the constructor or onAttach and cleared in onDestroy; getWebView prefers it over
     * getActivity().
     */
    private Activity activity;

    public DiabloUCWebViewFragment() {
    }

    public DiabloUCWebViewFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null while no activity is available; otherwise it creates the web view once and
     * returns the same instance until onDestroy sets the field back to null.
     */
    public WVUCWebView getWebView() {
        if (mWebView == null) {
            Activity activity = this.activity;
            if (activity == null) {
                activity = getActivity();
            }
            if (activity == null) {
                return null;
            }
            mWebView = DiablobaseWebView.getInstance().getUcWVWebView(activity,this);
            // The setters only store clients while mWebView is null, so they are attached here; a
            // null stored client is skipped by the setter, leaving the web view's default.
            setWebViewClient(mWebclient);
            setWebchormeClient(mChromeClient);

            // Fills the parent because onCreateView returns this web view directly as the
            // fragment's view.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(params);
        }
        return mWebView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public boolean onBackPressed() {
        // Web history is used first, and returning true tells the caller the back press was
        // handled; with no history, a visible error page is hidden but false is still returned so
        // the host goes on with its own back handling.
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        } else {
            if (getWebView().getWvUIModel().isErrorShow()) {
                getWebView().getWvUIModel().hideErrorPage();
            }
        }
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes sure the web view exists; without an activity it stays null and the fragment has
        // no view.
        getWebView();

        if (null != url && null != mWebView) {
            mWebView.loadUrl(url);
        } else {
            TaoLog.d(TAG, "image urls is null");
        }
        return mWebView;
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Hides it, clears its children, removes it from its parent, and only then destroys
            // it; nulling the field afterwards makes a later getWebView build a new instance.
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        activity = null;
        // Exceptions from the superclass teardown are logged rather than thrown.
        try {
            super.onDestroy();
        } catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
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
     * 弹掉页面的逻辑
     */
    public final void popFragment() {
        // Does nothing once the activity is gone or finishing; a BaseActivity pops through the
        // framework, and any other activity pops its support back stack immediately.
        FragmentActivity activity1 = getActivity();
        if (activity1 == null || activity1.isFinishing()) {
            return;
        }

        if (activity1 instanceof BaseActivity) {
            ((BaseActivity) activity1).popCurrentFragment();
        } else {
            androidx.fragment.app.FragmentManager supportFragmentManager = activity1.getSupportFragmentManager();
            supportFragmentManager.popBackStackImmediate();
        }
    }

    @Override
    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }


    @Override
    public void setBundleArguments(Bundle args) {
        super.setBundleArguments(args);
        // Reads through getBundleArguments; if the bundle lacks the key, getString returns null
        // and url becomes null.
        Bundle bundleArgument = getBundleArguments();
        if (bundleArgument != null) {
            url = bundleArgument.getString(URL);
        }
    }

    @Override
    public void onBridgeCallback(String actionId ,Object callBack) {

    }
    @Override
    public void onBridgeEvent(String callback,Object params,Object callBackBridge) {

    }

    /**
     * A null client is ignored and the previous one is kept; a non-null one is stored so
     * getWebView can apply it if the web view does not exist yet.
     */
    public void setWebViewClient(DiabloUCWebViewClient webclient) {
        if (webclient != null) {
            mWebclient = webclient;
            if (mWebView != null) {
                mWebView.setWebViewClient(webclient);
            }
        }
    }

    public void setWebchormeClient(DiabloUCWebChromeClient chromeClient) {
        if (chromeClient != null) {
            mChromeClient = chromeClient;
            if (mWebView != null) {
                mWebView.setWebChromeClient(mChromeClient);
            }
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

    @Override
    public int getStatusBarHeight() {
        return DeviceUtils.getStatusBarHeight();
    }

    @Override
    public void pullRefresh(String type, int positiion) {
        Log.d(TAG, "pullRefresh=>");
    }

    @Override
    public void setTitle(String type) {
        Log.d(TAG, "setTitle=>");
    }

    @Override
    public void switchToTab(String type, int positiion) {
        Log.d(TAG, "switchToTab=>");
    }

    @Override
    public void clearTranslate() {
        Log.d(TAG, "clearTranslate=>");
    }

    @Override
    public void showActionBar() {
        Log.d(TAG, "showActionBar=>");
    }

    @Override
    public void hiddenActionBar() {
        Log.d(TAG, "hiddenActionBar=>");
    }

    @Override
    public void interceptBack(boolean status) {
        Log.d(TAG, "interceptBack=>");
    }

    @Override
    public void setPullToRefresh(boolean isPullToRefresh) {
        Log.d(TAG, "setPullToRefresh=>" + isPullToRefresh);
    }

    @Override
    public boolean isPullToRefresh() {
        // Always returns false; the log line is the only side effect.
        boolean isPullToRefresh = false;
        Log.d(TAG, "showActionBar=>");
        return isPullToRefresh;
    }

    @Override
    public Class getHostActivity() {
        // Takes the class from the framework environment's current activity, not from this
        // fragment's own activity field.
        return GundamxFramework.getInstance().getEnvironment().getCurrentActivity().getClass();
    }

    @Override
    public View getSourceView() {
        // May create the web view as a side effect, and returns null when no activity is
        // available.
        return getWebView();
    }

    @Override
    public String getSourceType() {
        return "h5";
    }

    @Override
    public void close() {
        // Closing therefore does nothing once the activity is finishing.
        popFragment();
    }

    @Override
    public void goBack() {
        // Whether the back press was consumed is discarded here.
        this.onBackPressed();
    }



    @Override
    public Bundle getSourceBundle() {
        // Returns null, so no bundle is passed to the bridge.
        return null;
    }

    @Override
    public void processPageError(int errorCode, String description) {

    }

    @Override
    public void processSslError(IWebViewSslErrorHandler handler, SslError error) {

    }

    @Override
    public void onPageLoadComplete(String status, String callbackId) {

    }

    @Override
    public void onPageLoadComplete(String status, String title, String subtitile, String icon) {

    }

    @Override
    public void onPageLoadComplete(Bundle tabBarBundle) {
        Log.d(TAG, "onPageLoadComplete=>");
    }

    @Override
    public void setViewPageDisableTouchScroll(boolean isDisableTouch) {

    }

}
