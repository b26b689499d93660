// Stand-in for ANet (anetwork): the network client (Network); b sends a request and waits for its answer.
package r;

public interface c_2 {
    m_2 b(l_2 request, Object requestContext);
}
