// Stand-in for the OSS SDK's client configuration (obfuscated e1.a_2, ClientConfiguration):
// m = connection timeout, p = socket timeout (ms), n = concurrent requests, o = retries on error.
package e1;

public class a_2 {
    int connectionTimeout = 15000;
    int socketTimeout = 15000;
    int maxConcurrentRequest = 5;
    int maxErrorRetry = 2;

    public void m(int value) {
        connectionTimeout = value;
    }

    public void p(int value) {
        socketTimeout = value;
    }

    public void n(int value) {
        maxConcurrentRequest = value;
    }

    public void o(int value) {
        maxErrorRetry = value;
    }

    public int getMaxConcurrentRequest() {
        return maxConcurrentRequest;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }
}
