package anet.channel.strategy;

/**
 * Stand-in for ANet's ConnProtocol: the protocol a connection strategy uses; callers read its
 * scheme name to build URLs.
 */
public class ConnProtocol {
    public static final ConnProtocol HTTP = new ConnProtocol("http");
    public static final ConnProtocol HTTPS = new ConnProtocol("https");

    public final String protocol;

    private ConnProtocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        return protocol;
    }
}
