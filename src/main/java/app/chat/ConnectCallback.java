package app.chat;

/** A failed attempt to reach the IM server: the IMNetworkErrorCode value and the cause, if any. */
interface ConnectCallback {
    void onError(String code, Throwable t);
}
