// Stand-in for AndroidAsync (koushikdutta), which no registry serves: bytes read from or written to
// a socket. The app calls its members by the library's short names: j() is "empty", g() "all bytes".
package com.koushikdutta.async;

public class ByteBufferList {
    private final byte[] bytes;

    public ByteBufferList(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    /** Whether it holds no bytes. */
    public boolean j() {
        return bytes.length == 0;
    }

    /** All its bytes. */
    public byte[] g() {
        return bytes;
    }
}
