// Stand-in for ANet's connection info (obfuscated e.a_2): the URL a session connects to, the
// session's sequence id, and the connection strategy (may be null).
package e;

public class a_2 {

    public final String url;
    public final String seq;
    public final Object strategy;

    public a_2(String url, String seq, Object strategy) {
        this.url = url;
        this.seq = seq;
        this.strategy = strategy;
    }
}
