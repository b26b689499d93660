/*
 * Implements the login plugin over the DingPaas auth service of a given uid. login clears the
 * service's listeners, then registers a long-lived proxy and a one-shot listener before starting
 * login. The proxy forwards auth events to the monitors, to cookie storage and to the kick-off
 * listener; the one-shot listener reports only the first login outcome. logout clears the
 * listeners and reports its result through an optional BooleanCallback.
 */
package cn.gardero.im.common;

import android.os.SystemClock;

import cn.gardero.im.api.AccountManager;
import cn.gardero.im.api.OnLoginPluginKickOffListener;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.monitor.PassMonitor;
import cn.gardero.im.core.monitor.PassMonitor2;
import cn.gardero.im.core.monitor.SdkMonitor;

import com.alibaba.dingpaas.base.DPSAuthListener;
import com.alibaba.dingpaas.base.DPSAuthService;
import com.alibaba.dingpaas.base.DPSConnectionStatus;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSLogoutListener;
import com.alibaba.dingpaas.base.DPSPubEngine;

public class DingPaasLoginPlugin implements AccountManager.ILoginPlugin {
    private static final String TAG = "DingPaasLoginPlugin";

    private final String uid;
    /**
     * Stays null until setOnKickOffListener is called; the proxy reads it on each kickout.
     */
    private OnLoginPluginKickOffListener onKickOffListener;

    /**
     * Long-lived listener bound to one uid and to the elapsedRealtime taken when login started,
     * which the monitors use to time each success or failure; it stays registered until the next
     * login or logout clears the listeners.
     */
    public class DPSAuthListenerProxy implements DPSAuthListener {
        private final String uid;
        private final long startTime;

        public DPSAuthListenerProxy(String uid, long startTime) {
            this.uid = uid;
            this.startTime = startTime;
        }

        @Override
        public void onDeviceStatus(int deviceType, int deviceStatus, int lastActiveTime, long deviceId) {
            IMLog.d(TAG, "onDeviceStatus() called with: type = [" + deviceType + "], deviceType = [" +
                deviceStatus + "], status = [" + lastActiveTime + "], time = [" + deviceId + "]");
            PassMonitor2.onDeviceStatus(deviceType, deviceStatus, lastActiveTime, deviceId);
        }

        @Override
        public void onGetAuthCodeFailed(int errorCode, String errorMsg) {
            // The same failure and start time go to both monitors.
            SdkMonitor.sdkLoginFail(uid, errorCode, errorMsg, startTime);
            PassMonitor.sdkLoginFail(uid, errorCode, errorMsg, startTime);
        }

        @Override
        public void onKickout(String message) {
            IMLog.d(TAG, "onKickout() called with: message = [" + message + "]" + " curUid = " + uid);
            // With no listener set, the kickout is only logged, and PassMonitor2 is not told
            // either.
            if (onKickOffListener != null) {
                onKickOffListener.onKickOff(uid, DingPaasLoginPlugin.this, message);
                PassMonitor2.onKickout(uid, message);
            }
        }

        @Override
        public void onLocalLogin() {
            IMLog.d(TAG, "onLocalLogin success uid = " + uid);
            SdkMonitor.sdkLoginSuccess(uid, startTime);
            PassMonitor.sdkLoginSuccess(uid, startTime);
        }

        @Override
        public void onConnectionStatusChanged(DPSConnectionStatus connectionStatus) {
            PassMonitor2.onConnectionStatusChanged(connectionStatus.getValue());
        }

        @Override
        public void onMainServerCookieRefresh(String cookieStr) {
            // Each server cookie refresh is written through AccountManager, so getUserCookie(uid)
            // returns the newest cookie, from memory now and from storage after a restart.
            AccountManager.getInstance().setUserCookie(uid, cookieStr);
        }
    }

    public DingPaasLoginPlugin(String uid) {
        this.uid = uid;
    }

    @Override
    public boolean isLogin(String uid) {
        // Returns false when there is no auth service for the uid; otherwise it defers to the
        // service's local login state.
        DPSAuthService authService = DPSPubEngine.getDPSEngine().getDPSManager(uid).getAuthService();
        return authService != null && authService.isLocalLogin();
    }

    @Override
    public void login(final String uid) {
        IMLog.d(TAG, "loginInner = " + uid);
        // The values from the two sdkLoginStart calls go only to the first-result reports, while
        // startAuthTs, a monotonic clock counted from boot, goes to the proxy for every later
        // report.
        final long ticket = SdkMonitor.sdkLoginStart(uid);
        final long passTicket = PassMonitor.sdkLoginStart(uid);
        final long startAuthTs = SystemClock.elapsedRealtime();
        final DPSAuthService dpsAuthService = DPSPubEngine.getDPSEngine()
            .getDPSManager(uid).getAuthService();

        IMLog.d(TAG, "start login uid 2 = " + uid);
        // Clearing first keeps repeated login calls from stacking proxies, which would report each
        // event more than once.
        dpsAuthService.removeAllListeners();
        dpsAuthService.addListener(new DPSAuthListenerProxy(uid, startAuthTs));

        // One-shot listener: reports the first login result, then removes itself
        dpsAuthService.addListener(new DPSAuthListener() {
            @Override
            public void onLocalLogin() {
                // Removing itself inside the callback means that whichever of success or failure
                // comes first is the only one reported as first; later events reach only the
                // proxy.
                dpsAuthService.removeListener(this);
                IMLog.d(TAG, "onLocalLogin() called");

                SdkMonitor.sdkLoginSuccessFirst(uid, ticket);
                PassMonitor.sdkLoginSuccessFirst(uid, passTicket);
            }

            @Override
            public void onGetAuthCodeFailed(int errorCode, String errMsg) {
                dpsAuthService.removeListener(this);
                IMLog.e(TAG, "onGetAuthCodeFailed() called with: errorCode = [" + errorCode + "], errorMsg = [" + errMsg + "]");
                SdkMonitor.sdkLoginFailFirst(uid, errorCode, errMsg, ticket);
                PassMonitor.sdkLoginFailFirst(uid, errorCode, errMsg, passTicket);
            }

            @Override
            public void onMainServerCookieRefresh(String cookie) {

            }

            @Override
            public void onConnectionStatusChanged(DPSConnectionStatus dpsConnectionStatus) {
                IMLog.d(TAG, "onConnectionStatusChanged() called " + dpsConnectionStatus);
            }

            @Override
            public void onDeviceStatus(int i, int i1, int i2, long l) {
                IMLog.d(TAG, "onDeviceStatus() called with: i = [" + i + "], i1 = [" + i1 + "], i2 = [" + i2 + "], l = [" + l + "]");
            }

            @Override
            public void onKickout(String s) {
                IMLog.d(TAG, "onKickout() called with: s = [" + s + "]");
            }
        });
        IMLog.d(TAG, "dpsAuthService.login()");
        // Both listeners are registered before this call, so a result delivered during it still
        // reaches them.
        dpsAuthService.login();
    }

    @Override
    public void logout(String uid, final BooleanCallback callback) {
        final DPSAuthService dpsAuthService = DPSPubEngine.getDPSEngine()
            .getDPSManager(uid)
            .getAuthService();
        // Clearing the listeners first stops the proxy from reporting kickouts or storing cookie
        // refreshes triggered by this logout.
        dpsAuthService.removeAllListeners();
        dpsAuthService.logout(new DPSLogoutListener() {
            @Override
            public void onSuccess() {
                IMLog.e(TAG, "logout success");
                // The callback is optional; with null, the outcome is only logged.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(DPSError error) {
                IMLog.e(TAG, "logout fail:" + error.toString());
                if (callback != null) {
                    // The DPSError code and reason are passed on unchanged.
                    callback.onError(error.code, error.reason);
                }
            }
        });
    }

    @Override
    public void setOnKickOffListener(OnLoginPluginKickOffListener listener) {
        onKickOffListener = listener;
    }

    @Override
    public String toString() {
        // A constant string; it shows no uid or listener state.
        return "DingPaasLoginPlugin{}";
    }
}
