package cn.gardero.im.sdk.export.listener;

/**
 * Hears that the IM user was logged out by another device.
 */
public interface OnKickOffListener {
    void onKickOff(String uid, String msg);
}
