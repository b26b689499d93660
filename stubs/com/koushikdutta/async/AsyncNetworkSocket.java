// Stand-in for AndroidAsync (koushikdutta), which no registry serves: a TCP socket whose reads a
// thread of its own hands to the data callback as they come, and whose end or close goes to the end
// and closed callbacks. Writes go out at once.
package com.koushikdutta.async;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.callback.WritableCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;

public class AsyncNetworkSocket implements AsyncSocket {
    private final Socket socket;
    private volatile DataCallback dataCallback;
    private volatile CompletedCallback closedCallback;
    private volatile CompletedCallback endCallback;
    private volatile boolean open = true;

    AsyncNetworkSocket(Socket socket) {
        this.socket = socket;
        Thread reader = new Thread(this::read, "AsyncNetworkSocket-read");
        reader.setDaemon(true);
        reader.start();
    }

    private void read() {
        Exception error = null;
        try {
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                DataCallback callback = dataCallback;
                if (callback != null && n > 0) {
                    callback.onDataAvailable(this, new ByteBufferList(Arrays.copyOf(buffer, n)));
                }
            }
        } catch (IOException e) {
            error = e;
        }
        boolean wasOpen = open;
        close();
        if (wasOpen && endCallback != null) {
            endCallback.onCompleted(error);
        }
    }

    @Override
    public void j(DataCallback callback) {
        dataCallback = callback;
    }

    @Override
    public void i(CompletedCallback callback) {
        closedCallback = callback;
    }

    @Override
    public void k(CompletedCallback callback) {
        endCallback = callback;
    }

    /**
     * The callback given here is dropped and never called, while AndroidAsync calls its writable
     * callback whenever the socket can take more data.
     */
    @Override
    public void l(WritableCallback callback) {
    }

    @Override
    public void o(ByteBufferList bb) {
        try {
            socket.getOutputStream().write(bb.g());
            socket.getOutputStream().flush();
        } catch (IOException e) {
            close();
        }
    }

    @Override
    public boolean isOpen() {
        return open && !socket.isClosed();
    }

    @Override
    public void close() {
        if (!open) {
            return;
        }
        open = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        if (closedCallback != null) {
            closedCallback.onCompleted(null);
        }
    }
}
