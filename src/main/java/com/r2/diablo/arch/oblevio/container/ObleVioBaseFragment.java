package com.r2.diablo.arch.oblevio.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.BaseBizFragment;
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.r2.diablo.base.webview.IContainerBridgeSource;

/**
 * The base of the ObleVio page containers: the root view is the content layout, inflated once and
 * handed to onInitView; the container pops itself from its activity's fragment stack. The page
 * answers the bridge calls of its cards and tells the framework when it has loaded.
 */
public abstract class ObleVioBaseFragment extends BaseBizFragment implements IContainerBridgeSource {
    private View mRootView;

    public abstract int getContentLayout();

    public abstract void onInitView(@NonNull View view);

    /** The view padded below the status bar in an immersive page; 0 or less pads none. */
    public int getCustomImmerseViewId() {
        return 0;
    }

    public boolean isImmerse() {
        return false;
    }

    /** Merges a new global section of the page's data into what the page shows. */
    public abstract void updateGlobal(JSONObject global);

    /** The id that ties this page's requests and logs together. */
    public abstract String traceId();

    public abstract RecyclerView getUltronContainerView();

    public BundleWrapper getBizLogPageBundleWrapper() {
        return getBundleWrapper();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getContentLayout(), container, false);
            onInitView(mRootView);
        }
        return mRootView;
    }

    @Override
    public View getView() {
        return mRootView != null ? mRootView : super.getView();
    }

    @Override
    public Class getHostActivity() {
        return GundamxFramework.getInstance().getEnvironment().getCurrentActivity().getClass();
    }

    /** Closes this page; nothing happens once the activity is gone or finishing. */
    public void popFragment() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).popCurrentFragment();
        } else {
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
