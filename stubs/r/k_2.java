// Stand-in for ANet (anetwork): one form parameter of a request body (Param).
package r;

public interface k_2 {
    String getKey();

    String getValue();
}
