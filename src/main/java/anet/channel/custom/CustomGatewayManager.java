/*
 * Keeps one CustomGatewaySession per gateway id, and creates, replaces, reconnects and closes it
 * using the enabled flag and protocol stored in CustomGatewayRegistry. Health checks, URL matching
 * and delayed reconnect sweeps walk the registry's ids, while activeSessions holds the live
 * sessions. The two maps can disagree, because registry changes made directly do not touch
 * sessions. getOrCreateSession is the only place here that builds a session, so every reconnect
 * path goes through its enabled check and its lock.
 */
package anet.channel.custom;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.SessionCenter;
import anet.channel.e_2;

import java.util.concurrent.ConcurrentHashMap;

import q.a_2;

public class CustomGatewayManager {

	/**
	 * Live sessions keyed by gateway id; a key here may no longer have a registry entry, and a
	 * registry id may have no session.
	 */
	private final ConcurrentHashMap<String, CustomGatewaySession> activeSessions = new ConcurrentHashMap<>();

	private volatile boolean initialized = false;

	private SessionCenter sessionCenter;
	private final CustomGatewayRegistry registry = CustomGatewayRegistry.getInstance();
	private  static volatile CustomGatewayManager instance;

	/**
	 * Double-checked locking: the volatile instance field makes the fully built manager visible to
	 * threads that skip the lock.
	 */
	public static CustomGatewayManager getInstance() {
		if (instance == null){
			synchronized (CustomGatewayManager.class){
				if (instance == null){
					instance = new CustomGatewayManager();
				}
			}
		}

		return instance;
	}

	private CustomGatewayManager() {
	}

	public void closeAllSessions() {
		// The key view is weakly consistent, so ids added during the loop may or may not be
		// closed; because closeSession removes before closing, each session is closed at most once
		// by this manager.
		for (String gatewayId : activeSessions.keySet()) {
			closeSession(gatewayId);
		}
		a_2.f(CustomGatewayLog.TAG, "all gateway sessions closed", null);
	}

	public void closeSession(String gatewayId) {
		CustomGatewaySession session = activeSessions.remove(gatewayId);
		if (session != null) {
			session.close();
			a_2.f(CustomGatewayLog.TAG, "gateway session closed", null, "gatewayId", gatewayId);
		}
	}

	/**
	 * Returns null when the id is unknown or disabled, or when no Context is available; otherwise
	 * returns an available session, building one if needed.
	 */
	public CustomGatewaySession getOrCreateSession(String gatewayId) {
		CustomGatewayRegistry.GatewayEntry ge = registry.get(gatewayId);
		if (ge == null || !ge.enabled) {
			return null;
		}

		CustomGatewaySession session = activeSessions.get(gatewayId);
		if (session != null && session.isAvailable()) {
			return session;
		}

		// The lock is one map-wide lock, so concurrent callers for a missing or dead session build
		// only one replacement; the second get inside the lock sees a session a racing thread just
		// stored.
		synchronized (activeSessions) {
			session = activeSessions.get(gatewayId);
			if (session != null && session.isAvailable()) {
				return session;
			}

			Context context = e_2.c();
			if (context == null) {
				a_2.e(CustomGatewayLog.TAG, "context is null, cannot create gateway session", null);
				return null;
			}

			// Example: gateway "demo" gives "cgw_demo_" followed by the current epoch
			// milliseconds.
			String sessionId = "cgw_" + gatewayId + "_" + System.currentTimeMillis();
			CustomGatewaySession newSession = CustomGatewaySession.create(
					context, ge.protocol, sessionId);

			// Connect runs before the put, so fast-path readers outside the lock never pick up a
			// session that has not tried to connect; if it stays unavailable, the next call
			// replaces it.
			newSession.connect();
			CustomGatewaySession oldSession = activeSessions.put(gatewayId, newSession);
			// Any session replaced here was unavailable, or it would have been returned above, and
			// it is closed so it does not linger.
			if (oldSession != null) {
				oldSession.close();
			}
			a_2.f(CustomGatewayLog.TAG, "created new gateway session",
					sessionId, "gatewayId", gatewayId);
			return newSession;
		}
	}

	/**
	 * Only enabled gateways with a missing or unavailable session are rebuilt; disabled ones are
	 * skipped, and getOrCreateSession would refuse them anyway.
	 */
	public void healthCheck() {
		for (String gatewayId : getRegisteredGatewayIds()) {
			CustomGatewayRegistry.GatewayEntry ge = registry.get(gatewayId);
			if (ge == null) {
				continue;
			}
			CustomGatewaySession session = activeSessions.get(gatewayId);
			if (session == null || !session.isAvailable()) {
				if (ge.enabled) {
					a_2.f(CustomGatewayLog.TAG, "health check: gateway session unavailable, reconnecting",
							null, "gatewayId", gatewayId);
					getOrCreateSession(gatewayId);
				}
			}
		}
	}

	/**
	 * Repeated calls return early once the flag is set.
	 */
	public void initialize() {
		if (initialized) {
			return;
		}
		initialized = true;
		sessionCenter = SessionCenter.i();
		a_2.f(CustomGatewayLog.TAG, "CustomGatewayManager initialized", null);
	}

	/**
	 * Returns the first enabled gateway whose URL is a prefix of url, e.g. registered "X" matches
	 * "X/api". Order follows the registry's key array, which ConcurrentHashMap does not sort, so
	 * with overlapping prefixes the winner is not fixed.
	 */
	public String matchGateway(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		for (String gatewayId : getRegisteredGatewayIds()) {
			CustomGatewayRegistry.GatewayEntry ge = registry.get(gatewayId);
			if (ge == null || !ge.enabled) {
				continue;
			}
			String registeredUrl = ge.protocol.getGatewayUrl();
			if (url.startsWith(registeredUrl)) {
				return gatewayId;
			}
		}
		return null;
	}

	public void onConnectEvent(anet.channel.strategy.a_2 event) {
		if (event == null) {
			return;
		}
		// When event.a is true only a message is recorded; otherwise a delayed sweep over all
		// enabled gateways is queued.
		if (event.a) {
			a_2.f(CustomGatewayLog.TAG, "gateway connection established", null);
		} else {
			a_2.e(CustomGatewayLog.TAG, "gateway connection lost, scheduling reconnect", null);
			scheduleReconnect();
		}
	}

	/**
	 * register replaces any entry under this id with a fresh enabled one; if an available session
	 * already exists for the id, getOrCreateSession keeps it, still built with the earlier
	 * protocol.
	 */
	public void registerAndWarm(String gatewayId, ICustomProtocol protocol) {
		registry.register(gatewayId, protocol);
		getOrCreateSession(gatewayId);
	}

	/**
	 * Snapshot copy, so callers can loop while gateways are added or removed. Ids come from the
	 * registry, so a gateway whose session was closed or never created is included.
	 */
	private String[] getRegisteredGatewayIds() {
		return registry.getGatewayIds();
	}

	private void scheduleReconnect() {
		// The sweep is handed to p.b_2.j with 5000 ms and rebuilds each enabled gateway whose
		// session is missing or unavailable; every loss event queues its own sweep.
		p.b_2.j(() -> {
			for (String gatewayId : getRegisteredGatewayIds()) {
				CustomGatewayRegistry.GatewayEntry ge = registry.get(gatewayId);
				if (ge == null || !ge.enabled) {
					continue;
				}
				CustomGatewaySession session = activeSessions.get(gatewayId);
				if (session == null || !session.isAvailable()) {
					a_2.f(CustomGatewayLog.TAG, "reconnecting gateway", null, "gatewayId", gatewayId);
					getOrCreateSession(gatewayId);
				}
			}
		}, 5000, java.util.concurrent.TimeUnit.MILLISECONDS);
	}
}
