// Stand-in for ANet's byte buffer (anet.channel.bytes.ByteArray) under the name the app imports: a
// chunk of response body, of which the first size() bytes are valid.
package bytes;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class DataBuffer {

    private final byte[] buffer;
    private final int length;

    private DataBuffer(byte[] buffer, int length) {
        this.buffer = buffer;
        this.length = length;
    }

    /** Wraps the whole array without copying; null gives null. */
    public static DataBuffer wrap(byte[] data) {
        return data == null ? null : new DataBuffer(data, data.length);
    }

    public byte[] bytes() {
        return buffer;
    }

    public int size() {
        return length;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(buffer, 0, length);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buffer, length);
    }
}
