// Stand-in for ANet's byte-buffer pool (obfuscated d.a_2): j hands out a buffer holding the given
// bytes.
package d;

import bytes.DataBuffer;

public class a_2 {

    public static DataBuffer j(byte[] data) {
        return DataBuffer.wrap(data);
    }
}
