/*
 * Records connection, auth, engine and device events through IMBizLogBuilder, one committed record
 * per call. Unlike the conversation monitor it sets no module field and keeps no state, so calls
 * need no order.
 */
package cn.gardero.im.core.monitor;

import cn.gardero.im.common.stat.IMBizLogBuilder;

public class PassMonitor2 {

    public static void onConnectionStatusChanged(int status) {
        IMBizLogBuilder.make(Action.ACTION_CONNECTION_STATUS_CHANGED)
                .put("k1", status)
                .commit();
    }

    /**
     * The did argument is stored in the generic k1 field.
     */
    public static void onDPSAuthTokenSuccess(String did) {
        IMBizLogBuilder.make(Action.ACTION_DPS_AUTH_TOKEN_SUCCESS)
                .put("k1", did)
                .commit();
    }

    public static void onDPSAuthTokenFail(int code, String message) {
        IMBizLogBuilder.make(Action.ACTION_DPS_AUTH_TOKEN_FAIL)
                .put("code", code)
                .put("message", message)
                .commit();
    }


    public static void engineStartSuccess() {
        IMBizLogBuilder.make(Action.ACTION_ENGINE_START_SUCCESS)
                .commit();
    }

    /**
     * Concatenating with an empty string turns a null message into the text "null". The other
     * methods here pass message to put unchanged.
     */
    public static void engineStartFail(int code, String message) {
        IMBizLogBuilder.make(Action.ACTION_ENGINE_START_FAIL)
                .put("code", code)
                .put("message", "" + message)
                .commit();
    }

	/**
	 * The device readings map in order to k1 through k4; only connectionTime is a long.
	 */
	public static void onDeviceStatus(int batteryLevel, int batteryState, int signalLevel, long connectionTime) {
		IMBizLogBuilder.make(Action.ACTION_ON_DEVICE_STATUS)
				.put("k1", batteryLevel)
				.put("k2", batteryState)
				.put("k3", signalLevel)
				.put("k4", connectionTime)
				.commit();
	}

	/**
	 * nick goes into k1, while message gets its own named field.
	 */
	public static void onKickout(String nick, String message) {
		IMBizLogBuilder.make(Action.ACTION_KICK_OUT)
				.put("k1", nick)
				.put("message", message)
				.commit();
	}

    interface Action {
        String ACTION_CONNECTION_STATUS_CHANGED = "action_connection_status_changed";
        String ACTION_DPS_AUTH_TOKEN_SUCCESS = "action_dps_auth_token_success";
        String ACTION_DPS_AUTH_TOKEN_FAIL = "action_dps_auth_token_fail";
        String ACTION_ENGINE_START_SUCCESS = "action_engine_start_success";
        String ACTION_ENGINE_START_FAIL = "action_engine_start_fail";
		String ACTION_ON_DEVICE_STATUS = "action_on_device_status";
		String ACTION_KICK_OUT = "action_kick_out";
    }
}
