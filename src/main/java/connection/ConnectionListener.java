package connection;

/**
 * Life cycle of the long connection: started, connected, disconnected, kicked off by another
 * login, stopped (app/symera/ConnectionStateProxy).
 */
public interface ConnectionListener {
    void onStart();

    void onConnect();

    void onDisconnect();

    void onKickOff();

    void onStop();
}
