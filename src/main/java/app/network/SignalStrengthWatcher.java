/*
 * Tracks Wi-Fi and mobile signal levels and reports both to a SignalListener. The mobile level is
 * pushed by a PhoneStateListener registered through PrivacyApiDelegate. The Wi-Fi level is read by
 * a Runnable that the main-looper Handler reruns every 3 seconds, and that Runnable is the only
 * caller of the listener. Both levels use -1 for unknown; stop resets them, removes pending polls
 * and unregisters, and start calls stop first.
 */
package app.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import logging.Logger3;

/**
 * 网络信号监听
 */
public class SignalStrengthWatcher {

    private Context context;

    private WifiManager wifiManager;

    private Handler handler;

    /**
     * -1 means no reading yet; after a successful poll it holds 0 to 5.
     */
    private int wifiLevel = -1;

    /**
     * -1 until a signal callback stores a value; after that it holds the value of
     * SignalStrength.getLevel.
     */
    private int mobileLevel = -1;

    private SignalListener listener;

    private TelephonyManager telephonyManager;

    private PhoneStateListener phoneStateListener;

    public SignalStrengthWatcher(Context context) {

        this.context = context;

        this.handler = new Handler(Looper.getMainLooper());

        this.wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // 监听手机信号强度
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Registered here and again in start, and stop removes it. If registration
            // fails, the failure is ignored and mobileLevel stays -1.
            PrivacyApiDelegate.delegate(telephonyManager, "listen", phoneStateListener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    if (signalStrength == null) {
                        return;
                    }
                    // Updated only on API 23 and later with READ_PHONE_STATE granted. Otherwise it
                    // keeps its last value, which is -1 after a stop.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        mobileLevel = signalStrength.getLevel();
                    }
                }
            }, new Integer(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS));
        } catch (Exception e) {

        }
    }

    public void start() {
        // Clearing first removes any queued pollTask, so calling start twice leaves a single
        // polling loop.
        stop();
        listenPhoneState(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // Without a WifiManager the phone listener stays registered but nothing is polled, so the
        // SignalListener is never called.
        if (wifiManager == null) {
            Logger3.logWarn("SignalStrengthWatcher### wifi manager is null");
            return;
        }
        handler.post(pollTask);
    }

    public void stop() {
        wifiLevel = -1;
        mobileLevel = -1;
        handler.removeCallbacks(pollTask);
        listenPhoneState(PhoneStateListener.LISTEN_NONE);
    }

    private void listenPhoneState(int events) {
        try {
            PrivacyApiDelegate.delegate(telephonyManager, "listen", phoneStateListener, new Integer(events));
        } catch (Exception e) {

        }
    }

    public void setListener(SignalListener signalListener) {
        this.listener = signalListener;
    }

    /**
     * 定时任务
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            try {
                WifiInfo wifiInfo = (WifiInfo) PrivacyApiDelegate.delegate(wifiManager, "getConnectionInfo");
                // Maps the RSSI onto 6 buckets, 0 to 5. A null WifiInfo or a failed delegated call
                // throws into the catch below.
                wifiLevel = WifiManager.calculateSignalLevel((int) PrivacyApiDelegate.delegate(wifiInfo, "getRssi"), 6);
                if (listener != null) {
                    // Runs on the main thread and passes the latest mobileLevel along with the new
                    // Wi-Fi level, even if neither changed.
                    listener.onSignalChanged(wifiLevel, mobileLevel);
                }
                Logger3.logInfo("SignalStrengthWatcher### wifiLevel = " + wifiLevel + " mobileLevel = " + mobileLevel);
            } catch (Throwable tr) {
                Logger3.logWarn(tr.toString());
            }
            // Rescheduled even after a failure, so polling ends only through stop.
            handler.postDelayed(this, 3000L);
        }
    };

    /**
     * 信号回调
     */
    public interface SignalListener {
        void onSignalChanged(int wifiLevel, int mobileLevel);
    }
}
