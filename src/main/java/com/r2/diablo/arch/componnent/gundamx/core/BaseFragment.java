/*
 * Base fragment that works out whether a page is actually visible to the user ("foreground") and
 * reports each change through onForeground and onBackground. Resume and pause, the hidden flag,
 * the cover flag and, if enabled, the user-visible hint all lead to checkForeground.
 * checkForeground combines these with the state of the BaseFragment ancestors, compares the result
 * with the stored mForeground, and fires a callback only when it changes. Parent fragments then
 * push their new state down to their child BaseFragments. Between onCreate and onDestroy the
 * fragment is registered with the Environment for the notification codes in its
 * RegisterNotifications annotation. It also saves its wrapped arguments across recreation and
 * hands any pending result to its listener once on detach.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * <p> Title: BaseFragment </p>
 * <p> Description:
 * support to set Fragment animation;
 * auto observe hidden change and user visible hint change;
 * support callback that to summarize whether a page is visible, like onForeground() and onBackground();
 * support callback that to sensor whether a page is cover or uncover, like onCover() and onUncover();
 * </p>
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, INotify {

    private static final String TAG = "BaseFragment";

    /**
     * onClick only moves mLastItemClickTimeInMS forward once at least this many ms have passed
     * since the last stored time. For example, clicks at 0, 300 and 600 ms store 0 and then 600.
     */
    private static final long ITEM_CLICK_COOLING_TIME_IN_MS = 500;

    /**
     * Each non-default mode is a different single bit, so a combined value can be tested for each
     * flag on its own; 0 means no flag is set.
     */
    public static final int LAUNCHER_MODE_DEFAULT = 0x00;
    public static final int LAUNCHER_MODE_SINGLE_TOP = 0x02;
    public static final int LAUNCHER_MODE_CLEAR_TOP = 0x04;
    public static final int LAUNCHER_MODE_START_WITH_POP = 0x08;
    public static final int LAUNCHER_MODE_START_WITH_HIDE = 0x10;
    public static final int LAUNCHER_MODE_ADD_STACK = 0x20;
    public static final int LAUNCHER_MODE_REPLACE_STACK = 0x40;

    public static final String EXTRA_KEY_ANIM = "extra_ba_anim";
    public static final String EXTRA_KEY_MODE = "extra_ba_mode";
    public static final String FRAGMENT_TAG = "ba_fragment_tag";
    public int mPopExitAnimRes;
    /**
     * Key under which onSaveInstanceState stores the wrapped arguments and onCreate reads them
     * back.
     */
    public static final String FRAGMENT_SAVE_STATE = "fragment_save_state";

    /**
     * Starts at 0, so the first click always passes the cooling check and is stored.
     */
    private long mLastItemClickTimeInMS;

    /**
     * Captured in onAttach and returned by getContext instead of the Fragment default, so
     * getContext is null before attach.
     */
    private Activity mActivity;
    private BundleWrapper mBundle = new BundleWrapper();
    private boolean mUseAnim;
    private boolean mCovered;
    /**
     * Last computed foreground state; checkForeground compares against it so onForeground and
     * onBackground fire only on a change.
     */
    private boolean mForeground;
    /**
     * Kept in step with onResume and onPause because isSelfForeground reads it.
     */
    private boolean mResumed;
    /**
     * When true, isSelfForeground also requires getUserVisibleHint, and setUserVisibleHint
     * triggers a recheck.
     */
    private boolean mObserveUserVisibleHint;
    private Environment mEnv;
    private IResultListener mIntentResultListener;
    private IBundleArgumentListener mBundleArgumentListener;
    private boolean mUserActivityAnim;
    public int mEnterAnimRes = 0x00;
    public int mExitAnimRes = 0x00;
    public int mPopEnterAnimRes = 0x00;


    /**
     * Subclasses return true to have every foreground change passed on to their child
     * BaseFragments.
     */
    protected boolean isParent() {
        return false;
    }

    private void checkChildrenForeground() {
        // The isAdded check guards getChildFragmentManager, which throws when the fragment is not
        // attached.
        if (isParent() && isAdded()) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).checkForeground(true, mForeground, true);
                    }
                }
            }
        }
    }

    /**
     * Used by onResume and onPause; it walks the ancestors but does not push the result to
     * children.
     */
    private void checkForeground() {
        checkForeground(false, false, false);
    }

    private String[] getNotification() {
        // Starts empty, so when the annotation is absent or reading it fails, register and
        // unregister loop zero times.
        String[] notification = new String[0];
        try {
            RegisterNotifications result = getClass().getAnnotation(RegisterNotifications.class);
            if (result != null) {
                notification = result.value();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notification;
    }

    /**
     * Any BaseFragment ancestor that is not itself foreground makes the result false; other
     * ancestors are skipped. For example, a resumed child under a hidden parent gives false.
     */
    private boolean isHierarchyForeground() {
        if (isSelfForeground()) {
            Fragment parent = getParentFragment();
            while (parent != null) {
                if (parent instanceof BaseFragment && !((BaseFragment) parent).isSelfForeground()) {
                    return false;
                }
                parent = parent.getParentFragment();
            }
            return true;
        }
        return false;
    }

    private boolean isSelfForeground() {
        // For example, resumed, not hidden and not covered, but observing the hint while the hint
        // is false, gives false.
        return !mCovered && !isHidden()
                && (mObserveUserVisibleHint ? (mResumed && getUserVisibleHint()) : mResumed);
    }

    private void performResultListener() {
        if (null != mIntentResultListener) {
            // Delivery is posted to the main looper so it runs after the detach finishes. The
            // field is checked again inside the runnable because performResultListenerImmediate
            // may already have consumed it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (null != mIntentResultListener) {
                        mIntentResultListener.performOnResult();
                        // Clearing the bundle and the field means a result is delivered at most
                        // once.
                        mIntentResultListener.setResultBundle(null);
                        mIntentResultListener = null;
                    }
                }
            });
        }
    }

    private void registerNotification() {
        String[] notification = getNotification();
        // Nothing is registered without an environment; unregisterNotification reads the same
        // annotation, so the codes match.
        if (null != mEnv) {
            for (int i = 0; i < notification.length; i++) {
                mEnv.registerNotification(notification[i], this);
            }
        }
    }

    private void unregisterNotification() {
        String[] notification = getNotification();
        if (null != mEnv) {
            for (int i = 0; i < notification.length; i++) {
                mEnv.unregisterNotification(notification[i], this);
            }
        }
    }

    public void hideKeyboard() {
        Activity activity = null;
        // Prefers the environment's current activity and falls back to getActivity. A focused view
        // with a window token is required.
        if (null != mEnv) {
            activity = mEnv.getCurrentActivity();
        }
        if (null == activity) {
            activity = getActivity();
        }
        if (null != activity && null != activity.getCurrentFocus()) {
            IBinder binder = activity.getCurrentFocus().getWindowToken();
            if (null != binder) {
                hideKeyboard(activity, binder);
            }
        }
    }

    public BaseFragment loadFragment(String className) {
        // Returns null when no environment is set; otherwise the loaded fragment gets this
        // fragment's environment.
        if (null == mEnv) {
            return null;
        }
        BaseFragment baseFragment = mEnv.loadFragment(className);
        baseFragment.setEnvironment(mEnv);
        return baseFragment;
    }

    void notifyArgumentChanged(Bundle args) {
        if (null != mBundleArgumentListener) {
            mBundleArgumentListener.onBundleArgumentsChanged(args);
        }
    }

    public void onActivityBackPressed() {
        Activity activity = getActivity();
        if (null != activity) {
            // Hides the keyboard before the activity handles back, while the focused view still
            // has its window token.
            hideKeyboard();
            activity.onBackPressed();
        }
    }

    @Override
    public void onAttach(Context context) {
        mActivity = (Activity) context;
        super.onAttach(context);
    }


    /**
     * Overrides must call super so FragmentStatusManager hears about the change.
     */
    @CallSuper
    protected void onBackground() {
        GundamxLogger.debug(TAG, String.format("onBackground class=%s", this.getClass().getSimpleName()));
        FragmentStatusManager.getInstance().notifyBackground(this);
    }


    /**
     * Only records the click time, throttled by the cooling window.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - mLastItemClickTimeInMS >= ITEM_CLICK_COOLING_TIME_IN_MS) {
            mLastItemClickTimeInMS = System.currentTimeMillis();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Saved arguments are restored first. A fragment rebuilt by the system has no environment,
        // so reInitFragment sets it up before registerNotification, which needs mEnv.
        if (null != savedInstanceState && savedInstanceState.containsKey(FRAGMENT_SAVE_STATE)) {
            setBundleArguments(savedInstanceState.getBundle(FRAGMENT_SAVE_STATE));
        }
        if (null == mEnv) {
            GundamxFramework.getInstance().getEnvironment().reInitFragment(this);
        }
        registerNotification();

        FragmentStatusManager.getInstance().notifyCreate(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same codes that onCreate registered.
        unregisterNotification();

        FragmentStatusManager.getInstance().notifyDestroy(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Delivers any pending result, posted to the main looper.
        performResultListener();
    }

    // called when this fragment and all its BaseFragment parents become visible
    @CallSuper
    protected void onForeground() {
        GundamxLogger.debug(TAG, String.format("onForeground class=%s", this.getClass().getSimpleName()));
        FragmentStatusManager.getInstance().notifyForeground(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing changes isSelfForeground, and children are told as well, since they
        // follow the parent.
        checkForeground(false, false, true);
    }

    public void onNewIntent(Bundle argument) {
    }


    @Override
    public void onNotify(Notification2 notification) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // mResumed must be updated before checkForeground, which reads it.
        mResumed = false;
        checkForeground();
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        checkForeground();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle args = getBundleArguments();
        // Stores only non-empty arguments. The class loader lets onCreate unmarshal values whose
        // classes belong to the subclass.
        if (args != null && !args.isEmpty()) {
            outState.putParcelable(FRAGMENT_SAVE_STATE, args);
            outState.setClassLoader(getClass().getClassLoader());
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root takes touches so they do not pass to views beneath. The configured
        // background is applied only when isTransparent is overridden to return false.
        view.setClickable(true);
        if (!isTransparent()) {
            view.setBackgroundColor(GundamxFramework.getInstance().getConfig().getBackgroundColor());
        }
    }

    /**
     * Synchronous version of the posted delivery in onDetach, with the same one-time clearing.
     */
    public void performResultListenerImmediate() {
        if (null != mIntentResultListener) {
            mIntentResultListener.performOnResult();
            mIntentResultListener.setResultBundle(null);
            mIntentResultListener = null;
        }
    }

    public void sendNotification(String code, Bundle args) {
        if (null != mEnv) {
            mEnv.sendNotification(Notification2.createWithData(code, args));
        }
    }

    public void setCovered(boolean covered) {
        // Fires onCover or onUncover only on an actual change; both recompute foreground.
        if (mCovered != covered) {
            mCovered = covered;
            if (covered) {
                onCover();
            } else {
                onUncover();
            }
        }
    }


    /**
     * Only stores the resource ids; nothing in this class applies them.
     */
    public void setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnimRes = enter;
        mExitAnimRes = exit;
        mPopEnterAnimRes = popEnter;
        mPopExitAnimRes = popExit;
    }

    public void setResultBundle(Bundle bundle) {
        if (null != mIntentResultListener) {
            mIntentResultListener.setResultBundle(bundle);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rechecks only when hint observation is on; otherwise the hint never affects foreground.
        if (mObserveUserVisibleHint) {
            checkForeground(false, false, true);
        }
    }

    /**
     * When a parent calls, foreground is parentForeground AND isSelfForeground. For example, a
     * parent going false makes a foreground child false and fires onBackground. Otherwise the full
     * ancestor walk decides. Children are notified after this fragment's own callback.
     */
    private void checkForeground(boolean notifyByParent, boolean parentForeground,
                                 boolean isNotifyChild) {
        if (observeForeground()) {
            boolean foreground;
            boolean lastForeground = mForeground;
            if (notifyByParent) {
                foreground = parentForeground && isSelfForeground();
            } else {
                foreground = isHierarchyForeground();
            }
            mForeground = foreground;
            if (!lastForeground && foreground) {
                onForeground();
            } else if (lastForeground && !foreground) {
                onBackground();
            }
            if (isNotifyChild) {
                checkChildrenForeground();
            }
        }
    }

    private boolean hideKeyboard(Context context, IBinder binder) {
        InputMethodManager manager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false when the input method service is missing or inactive.
        if (null != manager && manager.isActive()) {
            return manager.hideSoftInputFromWindow(binder, 0);
        }
        return false;
    }

    public Bundle getBundleArguments() {
        return mBundle.getBundle();
    }

    public BundleWrapper getBundleWrapper() {
        return mBundle;
    }

    public int getContainer() {
        // By default the fragment goes into the activity's root content view.
        return android.R.id.content;
    }

    @Nullable
    @Override
    public Context getContext() {
        return mActivity;
    }

    public Environment getEnvironment() {
        return mEnv;
    }

    public abstract Class getHostActivity();

    public String getName() {
        return getClass().getName();
    }

    public IResultListener getResultListener() {
        return mIntentResultListener;
    }

    public View getShareElement() {
        return null;
    }

    public boolean isCovered() {
        return mCovered;
    }

    public boolean isForeground() {
        return mForeground;
    }

    /**
     * Defaults to true, so onViewCreated sets no background unless a subclass returns false.
     */
    protected boolean isTransparent() {
        return true;
    }

    public boolean isUseAnim() {
        return mUseAnim;
    }

    public boolean isUserActivityAnim() {
        return mUserActivityAnim;
    }

    /**
     * Returning false turns off all foreground tracking: mForeground stays false and no callbacks
     * fire.
     */
    protected boolean observeForeground() {
        return true;
    }

    public boolean onBackPressed() {
        return false;
    }

    @CallSuper
    public void onCover() {
        checkForeground(false, false, true);
    }

    public void onUncover() {
        checkForeground(false, false, true);
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    public void setBundleArgumentListener(IBundleArgumentListener bundleArgumentListener) {
        mBundleArgumentListener = bundleArgumentListener;
    }

    /**
     * Replaces the wrapped bundle; onCreate also uses this to restore saved arguments.
     */
    public void setBundleArguments(Bundle bundle) {
        mBundle.setBundle(bundle);
    }

    public void setEnvironment(Environment env) {
        this.mEnv = env;
    }

    /**
     * Takes effect at the next foreground check; setting it does not trigger one.
     */
    public void setObserveUserVisibleHint(boolean observeUserVisibleHint) {
        mObserveUserVisibleHint = observeUserVisibleHint;
    }

    void setResultListener(IResultListener listener) {
        this.mIntentResultListener = listener;
    }

    public void setUseAnim(boolean useAnim) {
        mUseAnim = useAnim;
    }

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException.
     */
    public void setUserActivityAnim(Boolean userActivityAnim) {
        mUserActivityAnim = userActivityAnim;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
