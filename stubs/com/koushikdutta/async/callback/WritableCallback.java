// Stand-in for AndroidAsync (koushikdutta), which no registry serves: a socket can take more data.
package com.koushikdutta.async.callback;

public interface WritableCallback {
    void onWriteable();
}
