/*
 * Hosts a WVWebView in a fragment and serves as its bridge source. getWebView creates the view on
 * first use from the stored or current activity and applies any clients set earlier. onCreateView
 * then loads the URL read from the bundle arguments under the "url" key, which onCreate or
 * setBundleArguments fills in. Lifecycle callbacks pass pause, resume, activity results and back
 * presses on to the view, and onDestroy detaches and destroys the view and clears the activity.
 * Most bridge callbacks do nothing, and close pops the fragment.
 */
package com.r2.diablo.framework.windvane;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewSslErrorHandler;

public class DiabloWebViewFragment extends BaseFragment implements IWVBridgeSource {
    private static String TAG = DiabloWebViewFragment.class.getSimpleName();
    private WVWebView mWebView = null;
    private WVWebViewClient mWebclient = null;
    private WVWebChromeClient mChromeClient = null;
    /**
     * Key under which the page URL is read from the bundle arguments.
     */
    public static String URL = "url";
    /**
     * Stays null until onCreate or setBundleArguments finds a value under the URL key.
     */
    private String url = null;
    private boolean mForegroundAutoRefresh;

    public DiabloWebViewFragment() {
        super();
    }

    /**
     * Storing the activity here lets getWebView build the view before the fragment is attached.
     */
    public DiabloWebViewFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates the web view on first use and returns it; null if no activity is available.
     */
    public WVWebView getWebView() {
        if (mWebView == null) {
            // The activity from the constructor or onAttach comes first, and getActivity is only
            // the fallback.
            Activity currentActivity = activity;
            if (currentActivity == null) {
                currentActivity = getActivity();
            }
            if (currentActivity == null) {
                return null;
            }
            // Passing this fragment makes it the bridge source for the new view.
            mWebView = DiablobaseWebView.getInstance().getWVWebView(currentActivity, this);
            // Clients set before the view existed are applied now; the setters skip null, so unset
            // clients leave the view's defaults alone.
            setWebViewClient(mWebclient);
            setWebchormeClient(mChromeClient);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(layoutParams);
        }
        return mWebView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before the view is created or after it is destroyed are dropped.
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Set by the constructor or onAttach and cleared in onDestroy.
     */
    private Activity activity;

    @Override
    public boolean onBackPressed() {
        // getWebView may create the view here. The method returns true only when web history
        // absorbed the press, so false leaves the back press to the host.
        if (getWebView() != null) {
            if ((getWebView().canGoBack())) {
                getWebView().goBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getBundleArguments();
        if (bundle != null) {
            url = bundle.getString(URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If no activity is available, mWebView stays null and this method returns null.
        getWebView();
        if (url != null && mWebView != null) {

            mWebView.loadUrl(url);

        } else {

            // Logged when either the URL or the view is missing, so nothing is loaded.
            TaoLog.d(TAG, "image urls is null");
        }
        return mWebView;
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Hiding the view, clearing its children and detaching it from its parent come before
            // destroy. Setting the field to null makes later callbacks skip the view.
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            if (mWebView.getParent() != null) {
                ((ViewGroup)mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        activity = null;
        // An exception from the superclass teardown is logged and not rethrown.
        try {
            super.onDestroy();

        } catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            // The view is paused before the superclass and resumed before it as well.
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

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            // Only the drawing cache is released, and the view stays usable for onStart.
            mWebView.destroyDrawingCache();
        }

    }

    public final void popFragment() {
        FragmentActivity activity = getActivity();
        // Nothing happens while the activity is missing or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A BaseActivity pops through its own method, and any other activity pops its support back
        // stack right away.
        if (activity instanceof BaseActivity) {
            ((BaseActivity)activity).popCurrentFragment();
        } else {
            activity.getSupportFragmentManager().popBackStackImmediate();

        }
    }

    @Override
    public void reload() {
        // Does nothing until the view has been created.
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void setBundleArguments(Bundle args) {
        super.setBundleArguments(args);
        // Re-reads the URL in the same way as onCreate, but the page only loads in onCreateView.
        Bundle bundle = getBundleArguments();
        if (bundle != null) {
            url = bundle.getString(URL);
        }
    }

    public void setWebViewClient(WVWebViewClient client) {
        // A null client is ignored and the earlier one is kept. The stored client is applied once
        // getWebView creates the view.
        if (client != null) {
            this.mWebclient = client;
            if (mWebView != null) {
                mWebView.setWebViewClient(client);
            }
        }
    }

    public void setWebchormeClient(WVWebChromeClient client) {
        // Follows the same rules as setWebViewClient, for the chrome client.
        if (client != null) {
            this.mChromeClient = client;
            if (mWebView != null) {
                mWebView.setWebChromeClient(client);
            }
        }
    }

    @Override
    public View getSourceView() {
        // May create the view as a side effect.
        return getWebView();
    }

    @Override
    public Bundle getSourceBundle() {
        return null;
    }

    @Override
    public void pullRefresh(String type, int set) {

    }

    @Override
    public void setPullToRefresh(boolean enable) {

    }

    @Override
    public boolean isPullToRefresh() {
        return false;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void showActionBar() {

    }

    @Override
    public void hiddenActionBar() {

    }

    @Override
    public void switchToTab(String url, int type) {

    }

    @Override
    public String getSourceType() {
        // Identifies this source to the bridge as an h5 page.
        return "h5";
    }

    @Override
    public Class getHostActivity() {
        // Reports the framework's current activity, which may not be the one this fragment is
        // attached to.
        return GundamxFramework.getInstance().getEnvironment().getCurrentActivity().getClass();
    }

    @Override
    public void onBridgeEvent(String event, Object params, Object what) {

    }

    @Override
    public void onBridgeCallback(String event, Object callback) {

    }

    @Override
    public void close() {
        popFragment();
    }

    @Override
    public void setViewPageDisableTouchScroll(boolean disable) {

    }

    @Override
    public int getStatusBarHeight() {
        return 0;
    }

    @Override
    public void goBack() {
        // The result of onBackPressed is discarded, so nothing happens when the view has no
        // history.
        onBackPressed();
    }

    @Override
    public void clearTranslate() {

    }

    @Override
    public void interceptBack(boolean realize) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
    public void onPageLoadComplete(Bundle info) {

    }

    @Override
    public void onPageLoadComplete(String url, String title) {

    }

    @Override
    public void onPageLoadComplete(String url, String title, String errorUrl, String errorTitle) {

    }

    @Override
    public void processPageError(int errorCode, String url) {

    }

    @Override
    public void processSslError(IWebViewSslErrorHandler handler, SslError sslError) {

    }
}
