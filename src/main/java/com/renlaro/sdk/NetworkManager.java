/*
 * Tracks which Wi-Fi and cellular networks the device has and reduces them to one integer network
 * type that is shared with registered listeners. A single instance registers itself as a
 * connectivity callback. Each availability, capability or loss event updates the stored wifi and
 * mobile Network fields, recomputes the type, and then notifies listeners. Wi-Fi takes priority
 * over cellular, and a cellular type is refined from the telephony network type. The codes are -1
 * before any event, -2 with neither network, 1 for Wi-Fi, and 2 to 5 for the cellular generations
 * named by getNetworkTypeName.
 */
package com.renlaro.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mq.Logger;

public class NetworkManager extends ConnectivityManager.NetworkCallback {
    /**
     * Created lazily by getInstance and never cleared, so it keeps the first Context passed in.
     */
    private static NetworkManager instance;
    private ConnectivityManager connectivityManager;
    /**
     * Volatile because the connectivity callbacks write these fields while the public getters may
     * read them from other threads; null means no usable network of that transport is known.
     */
    private volatile Network wifiNetwork;
    private volatile Network mobileNetwork;
    private Context context;
    /**
     * Stays at -1, which getNetworkTypeName reports as unknown, until the first callback reaches
     * applyNetworkType.
     */
    private volatile int networkType = -1;
    /**
     * Read in the constructor and again on every cellular type resolution; it can become null if
     * the delegated call returns null, which getSimOperator turns into an empty string.
     */
    private String simOperator = "";

    /**
     * Copy-on-write so notification loops can iterate while listeners are added or removed,
     * including from inside a listener callback.
     */
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();

    private NetworkManager(Context context) {
        this.context = context;

        try {
            this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A request with two transport types matches networks carrying either one, so this
            // single callback sees both Wi-Fi and cellular events.
            NetworkRequest request = (new NetworkRequest.Builder())
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
            connectivityManager.registerNetworkCallback(request, this);
        } catch (Throwable e) {
            Logger.warn("NetworkManager cannot register network callback " + e.toString());
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM operator is fetched through PrivacyApiDelegate by method name; any exception
            // leaves the empty default in place.
            this.simOperator = (String) PrivacyApiDelegate
                .delegate(telephonyManager, "getSimOperator", new Object[0]);
            Logger.info("NetworkManager current sim operator = " + simOperator);
        } catch (Exception e) {
            Logger.warn("NetworkManager get sim op error" + e.toString());
        }
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the context argument of
     * every later call is ignored.
     */
    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }

        return instance;
    }

    /**
     * Returns an empty string rather than null so onLost can compare string forms with
     * TextUtils.equals.
     */
    private String getMobileNetworkString() {
        if ( this.mobileNetwork == null ) {
            return "";
        }
        return this.mobileNetwork.toString();
    }

    /**
     * Maps the telephony network type onto this class's codes 2 to 5. It returns 4 when
     * READ_PHONE_STATE is not granted or any call throws, and -1 for telephony types that are not
     * listed.
     */
    private int resolveMobileNetworkType() {
        int type = -1;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            this.simOperator = (String) PrivacyApiDelegate.delegate(
                telephonyManager, "getSimOperator", new Object[0]);

            // Before API 23 permissions are granted at install time, so the runtime check is
            // skipped there.
            boolean hasPermission = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                }
            }

            if ( !hasPermission ) {
                return 4;
            } else {
                    int ty = telephonyManager.getNetworkType();

                    // Each case group maps to the code that getNetworkTypeName names: the first
                    // group gives 2 (2g), 13 gives 4 (4g), and the third group gives 3 (3g). For
                    // example, a telephony type of 10 yields 3.
                    switch (ty) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                        case 16:
                            type = 2;
                            break;
                        case 13:
                            type = 4;
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                        case 17:
                            type = 3;
                            break;
                        default:
                            // Values outside every listed case, such as 0, keep type at -1, which
                            // is reported as unknown.
                            if (ty == TelephonyManager.NETWORK_TYPE_NR) {  // 5G
                                type = 5;
                            }
                            break;
                    }

                return type;
            }
        } catch (Throwable e) {
            Logger.warn("NetworkManager getTelephoneType exception = " + e.toString());
            return 4;
        }
    }

    private String getWifiNetworkString() {
        if ( this.wifiNetwork == null ) {
            return "";
        }
        return this.wifiNetwork.toString();
    }

    /**
     * Wi-Fi wins whenever both networks are known, so with both connected the type is 1 and the
     * telephony lookup is skipped.
     */
    private void updateNetworkType() {
        if ( this.wifiNetwork != null ) {
            applyNetworkType( 1 );
        } else if ( this.mobileNetwork != null ) {
            applyNetworkType( resolveMobileNetworkType() );
        } else {
            applyNetworkType( -2 );
        }
    }

    /**
     * Sent after every callback, even when the type is unchanged; ids and handles are 0 for a
     * missing network.
     */
    private void notifyNetworkChanged() {
        for ( NetworkListener listener : listeners ) {
            listener.onNetworkChanged(getWifiNetworkId(), getWifiNetworkHandle(), getMobileNetworkId(), getMobileNetworkHandle());
        }
    }

    /**
     * Listeners get onNetworkTypeChanged only on a real change, so applying 4 twice in a row
     * notifies once.
     */
    private void applyNetworkType( int newType ) {
        Logger.info( "NetworkManager current network type = " + this.networkType + " newType = " + newType );
        if ( this.networkType != newType ) {
            this.networkType = newType;
            Logger.info("NetworkManager network change type = " + this.networkType);

            for ( NetworkListener listener : listeners) {
                listener.onNetworkTypeChanged( this.networkType );
            }
        }
    }

    /**
     * getNetworkHandle needs API 23, so both older devices and a missing network give 0.
     */
    public long getMobileNetworkHandle() {
        if ( this.mobileNetwork != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return this.mobileNetwork.getNetworkHandle();
        }
        return 0;
    }

    /**
     * Parses the network's string form as an integer. A missing network and a string that does not
     * parse both give 0, so 0 cannot be told apart from no network.
     */
    public int getMobileNetworkId() {
        if ( this.mobileNetwork != null ) {
            try {
                return Integer.parseInt(this.mobileNetwork.toString());
            } catch (Exception e) {
                return 0;
            }
        }

        return 0;
    }

    public long getWifiNetworkHandle() {
        if ( this.wifiNetwork != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return this.wifiNetwork.getNetworkHandle();
        }
        return 0;
    }

    public int getWifiNetworkId() {
        if ( this.wifiNetwork != null ) {
            try {
                return Integer.parseInt(this.wifiNetwork.toString());
            } catch (Exception e) {
                return 0;
            }
        }

        return 0;
    }

    public void addListener( NetworkListener listener ) {
        if ( listener == null ) {
            return;
        }

        // Synchronized so the contains check and the add act as one step and concurrent calls
        // cannot add the same listener twice; adding a listener that is already present does
        // nothing.
        synchronized (listeners) {
            if ( !listeners.contains(listener) ) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void onAvailable(Network network) {
        Logger.info("NetworkManager onAvailable " + network);
        super.onAvailable(network);

        try {

            // If this returns null, the hasTransport call throws, the exception is logged, and the
            // type is still recomputed below.
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

            if ( capabilities.hasTransport( NetworkCapabilities.TRANSPORT_WIFI )) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    // From API 23 only a validated Wi-Fi network is stored; an unvalidated one is
                    // ignored and leaves any previously stored Wi-Fi network in place.
                    if ( capabilities.hasCapability( NetworkCapabilities.NET_CAPABILITY_VALIDATED )) {
                        this.wifiNetwork = network;
                    } else {
                        Logger.info("NetworkManager wifi is open but not valid now ");
                    }
                } else {
                    this.wifiNetwork = network;
                }

            } else if ( capabilities.hasTransport( NetworkCapabilities.TRANSPORT_CELLULAR ) ) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ( capabilities.hasCapability( NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        this.mobileNetwork = network;
                    } else {
                        Logger.info("NetworkManager mobile is open but not valid now ");
                    }
                } else {
                    this.mobileNetwork = network;
                }
            }

        } catch (Exception e) {
            Logger.warn(e);
        }

        // Runs even when the network matched neither transport or the lookup failed, so each
        // callback ends with a recompute and a network-changed notification.
        updateNetworkType();

        notifyNetworkChanged();
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        Logger.info("NetworkManager onCapabilitiesChanged = " + capabilities + " network = " + network);
        try {
            // Capabilities are fetched again instead of using the argument, and the same
            // validation rules as in onAvailable apply, so a network that becomes validated later
            // is stored here.
            NetworkCapabilities networkCapabilities = this.connectivityManager.getNetworkCapabilities(network);

            if ( networkCapabilities.hasTransport( NetworkCapabilities.TRANSPORT_WIFI )) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    if ( networkCapabilities.hasCapability( NetworkCapabilities.NET_CAPABILITY_VALIDATED )) {
                        this.wifiNetwork = network;
                    } else {
                        Logger.info("NetworkManager wifi is open but not valid now ");
                    }
                } else {
                    this.wifiNetwork = network;
                }

            } else if ( networkCapabilities.hasTransport( NetworkCapabilities.TRANSPORT_CELLULAR ) ) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ( networkCapabilities.hasCapability( NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        this.mobileNetwork = network;
                    } else {
                        Logger.info("NetworkManager mobile is open but not valid now ");
                    }
                } else {
                    this.mobileNetwork = network;
                }
            }
        } catch (Exception e) {
            Logger.warn(e);
        }

        updateNetworkType();

        notifyNetworkChanged();
    }

    @Override
    public void onLost(Network network) {
        Logger.info("NetworkManager onLost " + network);
        super.onLost(network);
        // Networks are matched by their string form, and Wi-Fi is checked first, so at most one
        // field is cleared. A lost network that matches neither field still triggers a recompute
        // and a notification.
        if ( TextUtils.equals( network.toString(), getWifiNetworkString() ) ) {
            this.wifiNetwork = null;
        } else if ( TextUtils.equals( network.toString(), getMobileNetworkString() ) ) {
            this.mobileNetwork = null;
        }

        updateNetworkType();

        notifyNetworkChanged();
    }

    /**
     * @return network type
     */
    public int getNetworkType() {
        return networkType;
    }

    /**
     * Translates the codes set by applyNetworkType; -1 and any other unlisted value read as
     * unknown.
     */
    public String getNetworkTypeName() {
        switch (networkType) {
            case -2:
                return "unavailable";
            case 1:
                return "wifi";
            case 5:
                return "5g";
            case 4:
                return "4g";
            case 3:
                return "3g";
            case 2:
                return "2g";
                default:return "unknown";
        }
    }

    public String getSimOperator() {
        // Returns an empty string when the delegated call produced null.
        return TextUtils.isEmpty(simOperator) ? "" : simOperator;
    }

    public interface NetworkListener {
        void onNetworkTypeChanged(int networkType);

        void onNetworkChanged(int wifiId, long wifiHandle, int mobileId, long mobileHandle);
    }

    /**
     * Supplies an empty onNetworkChanged so subclasses only have to implement
     * onNetworkTypeChanged.
     */
    public static abstract class NetworkListenerAdapter implements NetworkListener {
        @Override
        public void onNetworkChanged(int wifiId, long wifiHandle, int mobileId, long mobileHandle) {

        }
    }

    /**
     * Only forwards to the base class, so link changes affect neither the stored networks nor the
     * type.
     */
    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties properties) {
        super.onLinkPropertiesChanged(network, properties);
    }

    /**
     * Also only forwards; the network stays stored until onLost clears it.
     */
    @Override
    public void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
    }

    public void removeListener(NetworkListener listener) {
        if ( listener == null ) {
            return;
        }
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }
}
