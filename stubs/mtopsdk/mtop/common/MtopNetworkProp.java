// Stand-in for the MTOP SDK (mtopsdk): the network properties of one call (its ttid).
package mtopsdk.mtop.common;

public class MtopNetworkProp {
    public String ttid;
}
