// Stand-in for AndroidAsync (koushikdutta), which no registry serves: a socket closed or ended
// (null when it ended cleanly).
package com.koushikdutta.async.callback;

public interface CompletedCallback {
    void onCompleted(Exception ex);
}
