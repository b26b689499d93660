// Stand-in for ANet (networksdk) anet.channel.request.Cancelable: the handle of a request in
// flight. Only the member the app calls.
package anet.channel.request;

public interface Cancelable {

    void cancel();
}
