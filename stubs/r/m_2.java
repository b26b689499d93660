// Stand-in for ANet (anetwork): the answer of a request sent synchronously (Response): HTTP status and body.
package r;

public interface m_2 {
    int getStatusCode();

    byte[] getBytedata();
}
