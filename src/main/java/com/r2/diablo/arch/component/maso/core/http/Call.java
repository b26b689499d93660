package com.r2.diablo.arch.component.maso.core.http;

import java.io.IOException;

/**
 * One HTTP exchange of the MASO stack, run once: execute() in the caller's thread or enqueue() on
 * the transport's own threads.
 */
public interface Call {

    HttpRequest request();

    HttpResponse2 execute() throws IOException;

    void enqueue(Callback callback);

    void cancel();

    interface Factory {
        Call newCall(HttpRequest request);
    }
}
