/*
 * Implements the passport security service as a process-wide singleton that mostly forwards
 * verification requests to other components. initialize registers a bridge handler and a
 * SecurityService on PassportAbility, then configures SecurityManager from the app options. The
 * SMS, RP and common verification methods read that SecurityService back from PassportAbility, so
 * they rely on initialize having run first. The native RN/RP methods pass their arguments to
 * SecurityManager's static methods. startAccountSecurityPage checks login first, then opens the
 * security management page either through PassportEntry or through a web container.
 */
package com.r2.diablo.sdk.passport.account.rnrp;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.config.AppConfig;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.util.ToastUtils;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;
import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import com.r2.diablo.sdk.passport.account.core.ui.PassportWebFragment;
import com.r2.diablo.sdk.passport.account.rnrp.bridge.SecurityBridgeHandler;
import com.r2.diablo.sdk.passport.account_container.PassportAccountWebEntryActivity;
import com.r2.diablo.sdk.unified_account.export.callback.QueryDataCallback;
import com.r2.diablo.sdk.unified_account.export.constant.AuthAction;
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener;
import com.r2.diablo.sdk.unified_account.export.service.PassportSecurityInterface;

import account.PassportAccount;

import org.json.JSONObject;

public class PassportSecurityImp implements PassportSecurityInterface {

    private static final String TAG = "PassportSecurityImp";
    /**
     * Assigned once in the static block, so getInstance returns the same non-null object for the
     * life of the class.
     */
    private static final PassportSecurityImp sInstance;
    public static final int INITIAL_STATE = 0;

    @Override
    public boolean initialize(Context context, JSONObject bizConfig) {
        // The SecurityService stored here is the one every later startAuthenticate and
        // startCommonAuthenticate call fetches from PassportAbility.
        PassportAbility.getInstance().registerBridgeHandler(new SecurityBridgeHandler());
        PassportAbility.getInstance().setSecurityService(new SecurityService(context));
        // The label comes from the app key and the env mode from the MTop environment. The appKey
        // field takes the client biz id from getClientDevice2, and the debug flag follows the app
        // options.
        SecurityManager.init(new AppConfig.Builder(context)
                .setContext(context)
                .setLabel(DiablobaseApp.getInstance().getOptions().getAppKey())
                .setEnvMode(DiablobaseApp.getInstance().getOptions().getMTopEnv())
                .setAppKey(PassportAbility.getInstance().getClientDevice2().getClientBizId())
                .setDebugMode(DiablobaseApp.getInstance().getOptions().isDebug())
                .build());
        // The method returns true on every path; a failure in the calls above surfaces as an
        // exception, not as a false result.
        return true;
    }

    @Override
    public void startAccountSecurityPage() throws ClassNotFoundException {
        // A null member component and a logged-out member both fall through to the toast branch.
        if (PassportAccount.getInstance().getMemberComponent() != null && PassportAccount.getInstance().getMemberComponent().isLogin()) {
            // The direct startup path runs unless the device is exactly API 26 with no pull-up
            // activity. For example, API 27 with no pull-up activity still calls
            // startupSecurityManagePage.
            if (PassportEntry.getPullUpActivity() != null || Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                PassportEntry.startupSecurityManagePage();
            } else {
                // Android 8.0 without a pull-up activity: open the page in the fullscreen web container
                String url = PassportEntry.getSecurityManagePageUrl();
                // If parsing or rebuilding throws, url keeps the unmodified page address and the
                // launch still proceeds without the fullscreen flag.
                try {
                    Uri uri = Uri.parse(url);
                    Uri.Builder builder = uri.buildUpon();
                    // The fullscreen=true parameter is appended after any query parameters the
                    // page URL already carries.
                    builder.appendQueryParameter("fullscreen", "true");
                    final Uri finalUri = builder.build();
                    url = finalUri.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                // Tells the container which fragment class to host. The URL travels both in this
                // bundle and as a direct launch argument.
                bundle.putString("passport_container_fragment_name", PassportWebFragment.class.getName());
                // The launch uses the context from the container config, not an activity supplied
                // by the caller.
                PassportAccountWebEntryActivity.Companion.launch(PassportEntry.getContainerConfig().getContext(), url, bundle, null);
            }
        } else {
            // This branch shows a message to the user and returns normally; no exception is thrown
            // here.
            ToastUtils.showToastText("账号未登录!!!");
        }
    }

    @Override
    public void startAuthenticate(String subBizType, AuthAction authAction, int src, OnSecurityStateChangeListener onSecurityStateChangeListener) {
        // The interface overload delegates with null extra params.
        startAuthenticate(subBizType, authAction, null, src, onSecurityStateChangeListener);
    }

    public void startAuthenticate(String subBizType, AuthAction authAction, com.alibaba.fastjson.JSONObject params, int src, OnSecurityStateChangeListener onSecurityStateChangeListener) {
        // Only SMS and RP are dispatched. Any other AuthAction, including null, does nothing, and
        // the listener is not called here.
        if (authAction == AuthAction.SMS) {
            PassportAbility.getInstance().getSecurityService().
                    startSmsVerify(subBizType, params, src, onSecurityStateChangeListener);
        } else if (authAction == AuthAction.RP) {
            PassportAbility.getInstance().getSecurityService().
                    startRPVerify(subBizType, params, src, onSecurityStateChangeListener);
        }
    }

    @Override
    public void startCommonAuthenticate(@NonNull final String authToken, final int authAction,
                                        final int src, @NonNull OnSecurityStateChangeListener onSecurityStateChangeListener) {
        // This interface version carries no extra data; the overload below adds an optional
        // extData object.
        PassportAbility.getInstance().getSecurityService().
                startCommonVerify(authToken, authAction, src, onSecurityStateChangeListener);
    }

    public void startCommonAuthenticate(final String authToken, final int authAction,
                                        final int src, @Nullable com.alibaba.fastjson.JSONObject extData,
                                        OnSecurityStateChangeListener onSecurityStateChangeListener) {
        PassportAbility.getInstance().getSecurityService().
                startCommonVerify(authToken, authAction, src, extData, onSecurityStateChangeListener);
    }

    public static PassportSecurityImp getInstance() {
        return sInstance;
    }

    static {
        sInstance = new PassportSecurityImp();
    }

    @Override
    public void startQuickRPByNative(Activity activity, String token, AuthAction authAction, OnSecurityStateChangeListener listener) {
        // The token is passed on as the bizType argument, with a null scene.
        startQuickRPByNative(activity, token, null, authAction, listener);
    }

    public void startQuickRPByNative(Activity activity, String mBizType, com.alibaba.fastjson.JSONObject mScene, AuthAction mAuthAction, OnSecurityStateChangeListener mListener) {
        // mAuthAction is accepted but is not passed to SecurityManager.
        SecurityManager.startQuickRPByNative(activity, mBizType, mScene, mListener);
    }


    @Override
    public void startRNByNative(FragmentActivity activity, String mBizType, String mAction, int mAuthAction, String mScene, long mTimeout, OnSecurityStateChangeListener mListener) {
        SecurityManager.startRNByNative(activity, mBizType, mAction, mAuthAction, mScene, mTimeout, mListener);
    }

    @Override
    public void startRNRPByNative(@NonNull final FragmentActivity activity, @Nullable final String mBizType,
                                  @Nullable final String mAction, final int mAuthAction,
                                  @NonNull final String mScene, @Nullable final Long mTimeout,
                                  @NonNull final OnSecurityStateChangeListener mListener) {
        // Here the timeout is a nullable Long, unlike the primitive long taken by startRNByNative.
        SecurityManager.startRNRPByNative(activity, mBizType, mAction, mAuthAction, mScene, mTimeout, mListener);

    }

    @Override
    public void startRPByNative(Activity activity, String mBizType, String mAction, int mAuthAction, String mScene, OnSecurityStateChangeListener mListener) {
        SecurityManager.startRPByNative(activity, mBizType, mAction, mAuthAction, mScene, mListener);
    }

    @Override
    public void queryRNRPByNative(String mBizType, String mScene, QueryDataCallback mCallback) {
        // Results are delivered through the callback, not through a return value.
        SecurityManager.queryRNRPByNative(mBizType, mScene, mCallback);
    }


}
