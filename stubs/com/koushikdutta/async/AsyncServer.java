// Stand-in for AndroidAsync (koushikdutta), which no registry serves: opens TCP connections. The app
// calls its members by the library's short names: j() is the shared server, f connects.
package com.koushikdutta.async;

import com.koushikdutta.async.callback.SocketConnectCallback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class AsyncServer {
    private static final AsyncServer DEFAULT = new AsyncServer();

    public static AsyncServer j() {
        return DEFAULT;
    }

    /** Connects on the calling thread and reports the socket, or the error, to the callback. */
    public void f(InetSocketAddress address, SocketConnectCallback callback) {
        Socket socket = new Socket();
        try {
            socket.connect(address, 10000);
        } catch (IOException e) {
            callback.onConnectCompleted(e, null);
            return;
        }
        callback.onConnectCompleted(null, new AsyncNetworkSocket(socket));
    }
}
