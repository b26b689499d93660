// Stand-in for ANet's session event (obfuscated e.b_2): the event type that goes with a status
// change.
package e;

public class b_2 {

    public final int type;

    public b_2(int type) {
        this.type = type;
    }
}
