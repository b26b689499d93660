// Stand-in for the MTOP SDK (mtopsdk): what one network call measured.
package mtopsdk.network.domain;

public class NetworkStats {
    public long recvSize;
    public int resultCode;
    public boolean isRequestSuccess;
}
