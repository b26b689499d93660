// Stand-in for ANet's connect event (obfuscated anet.channel.strategy.a_2): a tells whether the
// connection was established (true) or lost (false).
package anet.channel.strategy;

public class a_2 {

    public final boolean a;

    public a_2(boolean connected) {
        this.a = connected;
    }
}
