/*
 * Carries the settings of one connect attempt to a background thread, holding the handler, timeout
 * task and callback that ConnectResultCallback needs when the attempt finishes.
 */
package app.chat;

import android.os.Handler;

import java.net.InetSocketAddress;

public class ConnectTask implements Runnable {

    final Handler handler;
    final Runnable timeoutTask;
    final String host;
    final int port;
    final ConnectCallback connectCallback;
    final ChatService chatService;

    ConnectTask(ChatService chatService, String host, int port, ConnectCallback connectCallback, Handler handle, Runnable timeOutTask) {

        this.chatService = chatService;
        this.host = host;
        this.port = port;
        this.connectCallback = connectCallback;
        this.handler = handle;
        this.timeoutTask = timeOutTask;
    }

    @Override
    public void run() {
        // Passes the address and a ConnectResultCallback for this task to the server object that
        // login obtained.
        chatService.getServer().f(new InetSocketAddress(host, port), new ConnectResultCallback(this));
    }

}
