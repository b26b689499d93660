// Stand-in for AndroidAsync (koushikdutta), which no registry serves: the end of a connect attempt,
// with the socket or the error.
package com.koushikdutta.async.callback;

import com.koushikdutta.async.AsyncSocket;

public interface SocketConnectCallback {
    void onConnectCompleted(Exception ex, AsyncSocket socket);
}
