package com.r2.diablo.arch.component.network.gateway;

/**
 * The gateway hosts a call may go to, with failover: calls use the current host; a host that fails
 * MAX_FAILURES times in a row is taken out for COOL_DOWN_MS and the next one becomes current; a
 * host that answers again (activate) becomes current.
 */
public final class EndpointPool {
    static final int MAX_FAILURES = 3;
    static final long COOL_DOWN_MS = 30_000;

    private static final EndpointPool INSTANCE = new EndpointPool();

    /** The host chosen for one call; noAvailable when every host is cooling down. */
    public static final class Selection {
        public final int index;
        public final String host;
        public final boolean noAvailable;

        Selection(int index, String host, boolean noAvailable) {
            this.index = index;
            this.host = host;
            this.noAvailable = noAvailable;
        }
    }

    private String[] hosts = new String[0];
    private int[] failures = new int[0];
    private long[] downUntil = new long[0];
    private int current;

    public static EndpointPool getInstance() {
        return INSTANCE;
    }

    /** Replaces the hosts (normalized, empty ones dropped) and forgets all failures. */
    public synchronized void setEndpoints(String[] endpoints) {
        java.util.List<String> list = new java.util.ArrayList<>();
        if (endpoints != null) {
            for (String e : endpoints) {
                if (e != null && !e.trim().isEmpty()) {
                    list.add(GatewayUrls.normalize(e));
                }
            }
        }
        hosts = list.toArray(new String[0]);
        failures = new int[hosts.length];
        downUntil = new long[hosts.length];
        current = 0;
    }

    public synchronized boolean hasEndpoints() {
        return hosts.length > 0;
    }

    public synchronized String getCurrentHost() {
        return hosts.length == 0 ? null : hosts[current];
    }

    /** The current host if it is up, else the next one that is, in pool order. */
    public synchronized Selection select() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < hosts.length; i++) {
            int index = (current + i) % hosts.length;
            if (downUntil[index] <= now) {
                return new Selection(index, hosts[index], false);
            }
        }
        return new Selection(-1, null, true);
    }

    public synchronized void markSuccess(int index) {
        if (valid(index)) {
            failures[index] = 0;
        }
    }

    public synchronized void markFailure(int index) {
        if (!valid(index)) {
            return;
        }
        if (++failures[index] >= MAX_FAILURES) {
            failures[index] = 0;
            downUntil[index] = System.currentTimeMillis() + COOL_DOWN_MS;
            if (index == current) {
                current = (current + 1) % hosts.length;
            }
        }
    }

    public synchronized void activate(int index) {
        if (valid(index)) {
            failures[index] = 0;
            downUntil[index] = 0;
            current = index;
        }
    }

    private boolean valid(int index) {
        return index >= 0 && index < hosts.length;
    }
}
