package receiver;

/**
 * Receives what the server pushes on the long connection: raw data, or a named request with its
 * body (app/symera/DataReceiverProxy).
 */
public interface DataReceiver {
    void onReceiveData(byte[] data);

    void onReceiveReq(String requestName, byte[] data);
}
