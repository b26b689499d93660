/*
 * Defines the host lookup the MASO transport uses, with SYSTEM as a ready implementation that asks
 * the platform resolver.
 */
package com.r2.diablo.arch.component.maso.core.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/** Resolves a host name to addresses for the MASO transport. */
public interface Dns {

    Dns SYSTEM = new Dns() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // A null name is reported as an unknown host rather than passed on to the platform
            // lookup.
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            }
            return Arrays.asList(InetAddress.getAllByName(hostname));
        }
    };

    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
