// Stand-in for ANet (networksdk) ConnType: the kind of a session's connection. Only the constant
// the app uses, d, the connection of a custom (non-ANet) protocol.
package anet.channel.entity;

public class ConnType {

    public static final ConnType d = new ConnType("custom");

    private final String name;

    private ConnType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
