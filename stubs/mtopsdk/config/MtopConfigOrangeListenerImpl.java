// Stand-in for the MTOP SDK (mtopsdk): listener that would apply Orange switches to the SDK; no
// Orange config reaches it here.
package mtopsdk.config;

public class MtopConfigOrangeListenerImpl {
}
