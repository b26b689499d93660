// Stand-in for ANet (anetwork): the answer of a request sent synchronously, its HTTP status and body.
package anetwork.channel;

public interface Response {
    int getStatusCode();

    byte[] getBytedata();
}
