// Stand-in for AndroidAsync (koushikdutta), which no registry serves: a connected socket. The app
// calls its members by the library's short names: j sets the data callback, i the closed callback,
// k the end callback, l the writeable callback, o writes.
package com.koushikdutta.async;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.callback.WritableCallback;

public interface AsyncSocket extends DataEmitter {
    void j(DataCallback callback);

    void i(CompletedCallback callback);

    void k(CompletedCallback callback);

    void l(WritableCallback callback);

    void o(ByteBufferList bb);

    boolean isOpen();

    void close();
}
