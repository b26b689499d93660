/*
 * Routes reads of address bytes, host addresses, hardware addresses and interface address lists
 * through PrivacyApiProxy instances tied to the INTERNET permission, passing the target object as
 * receiver and the method name to invoke on it. Each public method only picks the proxy whose type
 * matches its return type, and the Inet4 and Inet6 overloads share the same proxies. Only the
 * host-address proxy is given a ValueGetter, which supplies MOCK_HOST_ADDRESS.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.proxy.ApiCall;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.proxy.compat.ValueGetter;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

@Keep
public final class NetworkInterfaceDelegate {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Substitute host address handed out by the ValueGetter's getDefault below.
     */
    private static final String MOCK_HOST_ADDRESS = "";

    /**
     * Shared by both getAddress overloads and getHardwareAddress, because all three return byte[].
     */
    private final PrivacyApiProxy<byte[]> mNetworkInterfaceProxy = new PrivacyApiProxy<byte[]>(
            android.Manifest.permission.INTERNET) {
    };

    /**
     * The only proxy built with a ValueGetter, so getHostAddress for either address family is the
     * only read here that has a supplied default.
     */
    private final PrivacyApiProxy<String> mNetworkAddressProxy = new PrivacyApiProxy<String>(
            new ValueGetter<String>() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public String getDefault(ApiCall call) {
                    if (InstrumentAPI.support($surgeonFlag, "-1465506213")) {
                        return (String) $surgeonFlag.surgeon$dispatch("-1465506213", new Object[]{this, call});
                    }
                    return MOCK_HOST_ADDRESS;
                }
            }, android.Manifest.permission.INTERNET) {
    };

    private final PrivacyApiProxy<List<InterfaceAddress>> mInterfaceAddressProxy = new PrivacyApiProxy<
            List<InterfaceAddress>>(android.Manifest.permission.INTERNET) {
    };

    /**
     * Enumeration and List results each need their own proxy because the proxy's type parameter
     * fixes the return type.
     */
    private final PrivacyApiProxy<Enumeration<InetAddress>> mInetAddressesProxy = new PrivacyApiProxy<
            Enumeration<InetAddress>>(android.Manifest.permission.INTERNET) {
    };

    public byte[] getAddress(Inet4Address address) {
        if (InstrumentAPI.support($surgeonFlag, "1599209471")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("1599209471", new Object[]{this, address});
        }
        // The address is the receiver and "getAddress" the method name; no arguments follow
        // because InetAddress.getAddress takes none.
        return mNetworkInterfaceProxy.proxy(address, "getAddress");
    }

    public String getHostAddress(Inet4Address address) {
        if (InstrumentAPI.support($surgeonFlag, "941373450")) {
            return (String) $surgeonFlag.surgeon$dispatch("941373450", new Object[]{this, address});
        }
        return mNetworkAddressProxy.proxy(address, "getHostAddress");
    }

    public byte[] getAddress(Inet6Address address) {
        if (InstrumentAPI.support($surgeonFlag, "1857374909")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("1857374909", new Object[]{this, address});
        }
        return mNetworkInterfaceProxy.proxy(address, "getAddress");
    }

    public String getHostAddress(Inet6Address address) {
        if (InstrumentAPI.support($surgeonFlag, "431900360")) {
            return (String) $surgeonFlag.surgeon$dispatch("431900360", new Object[]{this, address});
        }
        return mNetworkAddressProxy.proxy(address, "getHostAddress");
    }

    public byte[] getHardwareAddress(NetworkInterface networkInterface) {
        if (InstrumentAPI.support($surgeonFlag, "199658366")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("199658366", new Object[]{this, networkInterface});
        }
        // Reading the interface's hardware address goes through the same byte[] proxy as the IP
        // address bytes, so both share one permission rule.
        return mNetworkInterfaceProxy.proxy(networkInterface, "getHardwareAddress");
    }

    public Enumeration<InetAddress> getInetAddresses(NetworkInterface networkInterface) {
        if (InstrumentAPI.support($surgeonFlag, "-100775829")) {
            return (Enumeration<InetAddress>) $surgeonFlag.surgeon$dispatch("-100775829", new Object[]{this, networkInterface});
        }
        return mInetAddressesProxy.proxy(networkInterface, "getInetAddresses");
    }

    public List<InterfaceAddress> getInterfaceAddresses(NetworkInterface networkInterface) {
        if (InstrumentAPI.support($surgeonFlag, "1188144013")) {
            return (List<InterfaceAddress>) $surgeonFlag.surgeon$dispatch("1188144013", new Object[]{this, networkInterface});
        }
        return mInterfaceAddressProxy.proxy(networkInterface, "getInterfaceAddresses");
    }
}
