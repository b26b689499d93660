package im;

/**
 * What the legacy customer-service chat hears from its socket client (app.chat.ChatService): the
 * sign-in succeeded or failed (with the server's or the network's code), messages the server pushed,
 * and a reconnect under way.
 */
public interface ChatListener {
    void onSuccess();

    void onFailure(String code);

    void onReceiveMessage(Object[] messages);

    void onReconnecting();
}
