/*
 * Holds back fragment and dialog launches so a subclass can decide what to do with them before
 * they run. Each intercept method wraps its arguments in an Operation, caches it as the pending
 * operation and posts it to a Handler on the main looper. handleMessage then unpacks the fragment
 * IDs and bundles and hands them to onInterceptFragments. A later call to continueOperation
 * replays a cached FragmentOperation or DialogOperation through the Environment given to
 * setEnvironment, so that must be set first.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.r2.diablo.arch.componnent.gundamx.core.operation.DialogOperation;
import com.r2.diablo.arch.componnent.gundamx.core.operation.FragmentOperation;
import com.r2.diablo.arch.componnent.gundamx.core.operation.MultiFragmentOperation;
import com.r2.diablo.arch.componnent.gundamx.core.operation.Operation;

/**
 * Fragment拦截器
 * 被拦截的请求会被包装成一个{@link Operation}，通过主线程的{@link Handler}在{@link FragmentInterceptor#handleMessage}中被处理，
 * 调用{@link #continueOperation}可继续执行被拦截的请求
 */
public abstract class FragmentInterceptor implements Handler.Callback {

    /**
     * The only message code this callback handles; handleMessage returns false for any other code.
     */
    private static final int MSG_INTERCEPT_FRGMENT = 1;
    private Handler mMainHandler;
    private Environment mEnv;
    /**
     * Holds the most recent intercepted operation; each new interception replaces it, so only the
     * last one can be continued.
     */
    private Operation mCacheOperation;

    public FragmentInterceptor() {
        mCacheOperation = null;
        mEnv = null;
        // Bound to the main looper, so handleMessage and onInterceptFragments run on the main
        // thread whichever thread the intercept came from.
        mMainHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Fragment是否需要被拦截
     *
     * @param fragmentID
     *         想要跳转的Fragment的ID
     * @param bundle
     *         参数列表
     * @return 返回true表示Operation被拦截，返回false标识不会被拦截
     */
    public abstract boolean needInterceptFragment(String fragmentID, Bundle bundle);

    /**
     * 表示当前需要执行的Operation，对应于多个FragmentID
     *
     * @param fragmentIDs
     *         操作所属Fragment的ID
     * @param params
     *         传递给Fragment的参数
     */
    public abstract void onInterceptFragments(String[] fragmentIDs, Bundle[] params);

    private void interceptFragmentOperation(Operation operation) {
        // Cached before posting, so continueOperation can replay the operation even before the
        // message is handled.
        mCacheOperation = operation;

        Message msg = Message.obtain();
        msg.what = MSG_INTERCEPT_FRGMENT;
        msg.obj = operation;
        mMainHandler.sendMessage(msg);
    }

    void interceptFragment(String fragmentID, Bundle bundle, IResultListener listener) {
        interceptFragmentOperation(new FragmentOperation(fragmentID, bundle, listener));
    }

    void interceptDialogFragment(String fragmentID, Bundle bundle, IResultListener listener) {
        interceptFragmentOperation(new DialogOperation(fragmentID, bundle, listener));
    }

    void interceptFragmentWithFlags(String fragmentID, Bundle bundle, int flags) {
        interceptFragmentOperation(new FragmentOperation(fragmentID, bundle, flags));
    }

    void interceptMutilFragment(String[] fragmentIDs, Bundle[] bundles, int[] launcherModes) {
        interceptFragmentOperation(new MultiFragmentOperation(fragmentIDs, bundles, launcherModes));
    }

    public void continueOperation() {
        // Returns without effect when no operation has been intercepted yet.
        if (mCacheOperation == null) {
            return;
        }

        if (mCacheOperation instanceof FragmentOperation) {
            FragmentOperation fragmentOperation = (FragmentOperation) mCacheOperation;
            // 1: 带Flag启动, 2: 带结果回调启动
            switch (fragmentOperation.type) {
                case 1:
                    mEnv.startFragmentWithFlagNoIntercept(fragmentOperation.fragmentID, fragmentOperation.param, fragmentOperation.flag);
                    break;
                case 2:
                    mEnv
                            .startFragmentForResultNoIntercept(fragmentOperation.fragmentID, fragmentOperation.param, fragmentOperation.listener);
                    break;
            }
        } else if (mCacheOperation instanceof DialogOperation) {
            DialogOperation dialogOperation = (DialogOperation) mCacheOperation;
            mEnv.startDialogFragmentNoIntercept(dialogOperation.fragmentID, dialogOperation.param, dialogOperation.listener);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INTERCEPT_FRGMENT:
                Operation operation = (Operation) msg.obj;
                // Both arrays stay null for an operation of any other type, and then the subclass
                // is not called.
                String[] fragmentIDs = null;
                Bundle[] bundles = null;
                if (operation instanceof FragmentOperation) {
                    // Single operations are wrapped into one-element arrays so the subclass
                    // handles single and multiple launches through the same callback.
                    fragmentIDs = new String[] { ((FragmentOperation) operation).fragmentID };
                    bundles = new Bundle[] { ((FragmentOperation) operation).param };
                } else if (operation instanceof MultiFragmentOperation) {
                    fragmentIDs = ((MultiFragmentOperation) operation).fragmentIDs;
                    bundles = ((MultiFragmentOperation) operation).params;
                } else if (operation instanceof DialogOperation) {
                    fragmentIDs = new String[] { ((DialogOperation) operation).fragmentID };
                    bundles = new Bundle[] { ((DialogOperation) operation).param };
                }
                if (fragmentIDs != null) {
                    onInterceptFragments(fragmentIDs, bundles);
                }
                // The message is reported as handled even when no callback was made, so the
                // Handler does not pass it on to its own handleMessage.
                return true;
        }
        return false;
    }

    void setEnvironment(Environment env) {
        mEnv = env;
    }
}
