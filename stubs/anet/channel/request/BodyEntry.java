// Stand-in for ANet (networksdk) anet.channel.request.BodyEntry: a request body.
package anet.channel.request;

public interface BodyEntry {

    byte[] getBytes();
}
