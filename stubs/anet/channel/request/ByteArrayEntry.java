// Stand-in for ANet (networksdk) anet.channel.request.ByteArrayEntry: a request body held in
// memory.
package anet.channel.request;

public class ByteArrayEntry implements BodyEntry {

    private final byte[] bytes;

    public ByteArrayEntry(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }
}
