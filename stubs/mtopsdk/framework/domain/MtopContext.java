// Stand-in for the MTOP SDK (mtopsdk): what one finished call of a business carries, its request,
// its response and the network properties it was sent with.
package mtopsdk.framework.domain;

import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopContext {
    public MtopRequest mtopRequest;
    public MtopResponse mtopResponse;
    public MtopNetworkProp property;
}
