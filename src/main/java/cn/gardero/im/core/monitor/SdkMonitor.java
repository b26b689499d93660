/*
 * Records SDK launch, init, login, token-login and logout events, using two timing styles. Init
 * and the plain login results take a caller-supplied startTime and subtract it from
 * SystemClock.elapsedRealtime. The login, token-login and logout starts instead store a
 * System.currentTimeMillis start in startTimeMap under an id from INDEX. The matching result
 * method removes that entry to compute cost_time. Start values from the two styles come from
 * different clocks and cannot be swapped.
 */
package cn.gardero.im.core.monitor;

import android.os.SystemClock;

import cn.gardero.im.common.stat.IMBizLogBuilder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SdkMonitor {


	/**
	 * startTime must come from SystemClock.elapsedRealtime. An epoch value from
	 * System.currentTimeMillis would give a large negative cost_time.
	 */
	public static void sdkInitSuccess(long startTime) {
		IMBizLogBuilder.make(Action.ACTION_INIT_SUCCESS)
				.put("cost_time", SystemClock.elapsedRealtime() - startTime)
				.commit();
	}

	/**
	 * The start time is written to k2 as well as stored, so the start record carries it even if no
	 * result follows. The returned id is what sdkLogoutSuccess expects.
	 */
	public static long sdkLogoutStart(String nick) {
		long startTime = System.currentTimeMillis();
		IMBizLogBuilder.make(Action.ACTION_LOGOUT_START)
				.put("k1", nick)
				.put("k2", startTime)
				.commit();
		long requestId = INDEX.getAndIncrement();
		startTimeMap.put(requestId, startTime);
		return requestId;
	}

	public static void sdkLoginSuccess(String userId, long startTime) {
		IMBizLogBuilder.make(Action.ACTION_LOGIN_SUCCESS)
				.put("k1", userId)
				.put("cost_time", SystemClock.elapsedRealtime() - startTime)
				.commit();
	}

	public static void sdkLoginFail(String userId, int errorCode,
			String errorMessage, long startTime) {
		IMBizLogBuilder.make(Action.ACTION_LOGIN_FAIL)
				.put("k1", userId)
				.put("code", errorCode)
				.put("message", errorMessage)
				.put("cost_time", SystemClock.elapsedRealtime() - startTime)
				.commit();
	}

	/**
	 * An unknown or already-used id falls back to now, giving cost_time near 0. For example, a
	 * start at 5000 ms and a success at 5300 ms log 300.
	 */
	public static void sdkLogoutSuccess(String userId, long requestId) {
		long startTime;
		if (!startTimeMap.containsKey(requestId)) {
			startTime = System.currentTimeMillis();
		} else {
			startTime = startTimeMap.remove(requestId);
		}
		long costTime = System.currentTimeMillis() - startTime;
		IMBizLogBuilder.make(Action.ACTION_LOGOUT_SUCCESS)
				.put("k1", userId)
				.put("cost_time", costTime)
				.commit();
	}

	public static void sdkLogoutFail(String userId, int errorCode,
			String errorMessage) {
		IMBizLogBuilder.make(Action.ACTION_LOGOUT_FAIL)
				.put("k1", userId)
				.put("code", errorCode)
				.put("message", errorMessage)
				.commit();
	}

	/**
	 * Shares INDEX and startTimeMap with the token-login and logout starts, so ids are unique
	 * across all three flows.
	 */
	public static long sdkLoginStart(String passport) {
		long startTime = System.currentTimeMillis();
		IMBizLogBuilder.make(Action.ACTION_LOGIN_START)
				.put("k1", passport)
				.put("k2", startTime)
				.commit();
		long requestId = INDEX.getAndIncrement();
		startTimeMap.put(requestId, startTime);
		return requestId;
	}

	/**
	 * Uses the same ACTION_LOGIN_SUCCESS name as sdkLoginSuccess but times from the stored
	 * wall-clock start. It also adds k3 = 1, which separates these records from the
	 * elapsedRealtime ones that leave k3 unset.
	 */
	public static void sdkLoginSuccessFirst(String userId, long requestId) {
		long startTime;
		if (!startTimeMap.containsKey(requestId)) {
			startTime = System.currentTimeMillis();
		} else {
			startTime = startTimeMap.remove(requestId);
		}
		long costTime = System.currentTimeMillis() - startTime;
		IMBizLogBuilder.make(Action.ACTION_LOGIN_SUCCESS)
				.put("k1", userId)
				.put("cost_time", costTime)
				.put("k3", 1)
				.commit();
	}

	/**
	 * Failure counterpart of sdkLoginSuccessFirst: it has the same fallback for missing ids and
	 * the same k3 = 1 marker.
	 */
	public static void sdkLoginFailFirst(String userId, int errorCode,
			String errorMessage, long requestId) {
		long startTime;
		if (!startTimeMap.containsKey(requestId)) {
			startTime = System.currentTimeMillis();
		} else {
			startTime = startTimeMap.remove(requestId);
		}
		long costTime = System.currentTimeMillis() - startTime;

		IMBizLogBuilder.make(Action.ACTION_LOGIN_FAIL)
				.put("k1", userId)
				.put("cost_time", costTime)
				.put("code", errorCode)
				.put("message", errorMessage)
				.put("k3", 1)
				.commit();
	}

	public static void sdkLaunch() {
		IMBizLogBuilder.make(Action.ACTION_LAUNCH).commit();
	}

	public static void sdkInitFail(long startTime) {
		IMBizLogBuilder.make(Action.ACTION_INIT_FAIL)
				.put("cost_time", SystemClock.elapsedRealtime() - startTime)
				.commit();
	}

	public static long sdkLoginTokenStart(String passport) {
		long startTime = System.currentTimeMillis();
		IMBizLogBuilder
				.make(Action.ACTION_LOGIN_TOKEN_START)
				.put("k1", passport)
				.put("k2", startTime).commit();
		long requestId = INDEX.getAndIncrement();
		startTimeMap.put(requestId, startTime);
		return requestId;
	}

	/**
	 * Token-login results also set k3 = 1 and consume the id returned by sdkLoginTokenStart.
	 */
	public static void sdkLoginTokenSuccess(String userId, long requestId) {
		long startTime;
		if (!startTimeMap.containsKey(requestId)) {
			startTime = System.currentTimeMillis();
		} else {
			startTime = startTimeMap.remove(requestId);
		}
		long costTime = System.currentTimeMillis() - startTime;
		IMBizLogBuilder.make(Action.ACTION_LOGIN_TOKEN_SUCCESS)
				.put("k1", userId)
				.put("cost_time", costTime)
				.put("k3", 1)
				.commit();
	}

	public static void sdkLoginTokenFail(String userId, int errorCode,
			String errorMessage, long requestId) {
		long startTime;
		if (!startTimeMap.containsKey(requestId)) {
			startTime = System.currentTimeMillis();
		} else {
			startTime = startTimeMap.remove(requestId);
		}
		long costTime = System.currentTimeMillis() - startTime;
		IMBizLogBuilder.make(Action.ACTION_LOGIN_TOKEN_FAIL)
				.put("k1", userId)
				.put("cost_time", costTime)
				.put("code", errorCode)
				.put("message", errorMessage)
				.put("k3", 1)
				.commit();
	}

	interface Action {
		String ACTION_LAUNCH = "action_launch";
		String ACTION_INIT_SUCCESS = "action_init_success";
		String ACTION_INIT_FAIL = "action_init_fail";
		String ACTION_LOGIN_START = "action_login_start";
		String ACTION_LOGIN_SUCCESS = "action_login_success";
		String ACTION_LOGIN_FAIL = "action_login_fail";
		String ACTION_LOGIN_TOKEN_START = "action_login_token_start";
		String ACTION_LOGIN_TOKEN_SUCCESS = "action_login_token_success";
		String ACTION_LOGIN_TOKEN_FAIL = "action_login_token_fail";
		String ACTION_LOGOUT_START = "action_logout_start";
		String ACTION_LOGOUT_SUCCESS = "action_logout_success";
		String ACTION_LOGOUT_FAIL = "action_logout_fail";
	}

	/**
	 * Pending starts in epoch milliseconds, keyed by request id and shared by every map-timed flow
	 * in this class.
	 */
	public static final ConcurrentHashMap<Long, Long> startTimeMap = new ConcurrentHashMap<Long, Long>();
	public static final AtomicLong INDEX = new AtomicLong(0);
}
