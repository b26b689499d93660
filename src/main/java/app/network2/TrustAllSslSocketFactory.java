/*
 * Gives Apache HttpClient's SSLSocketFactory TLS sockets made from its own SSLContext, whose trust
 * manager wraps the platform's default X509 trust manager. The constructor builds that context
 * once. Both createSocket overrides draw sockets from it, and the layered variant also runs the
 * superclass's hostname verifier on the target host. The truststore argument goes only to the
 * superclass constructor, so certificate checks on these sockets rely on the system CA set rather
 * than on that keystore.
 */
package app.network2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSslSocketFactory extends SSLSocketFactory {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set once in the constructor and used by both createSocket overrides.
     */
    SSLContext sslContext;

    public TrustAllSslSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        sslContext = SSLContext.getInstance("TLS");
        // certificates are checked against the system's trusted CAs
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted CAs.
        trustManagerFactory.init((KeyStore) null);
        X509TrustManager systemTrustManager = null;
        // The first X509TrustManager found is used; if there is none, construction fails with
        // KeyStoreException.
        for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                systemTrustManager = (X509TrustManager) manager;
                break;
            }
        }
        if (systemTrustManager == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        final X509TrustManager defaultTrustManager = systemTrustManager;
        // Each check forwards to the default manager, so an untrusted or invalid chain still
        // throws CertificateException; the wrapper only adds the hook.
        X509TrustManager trustManager = new X509TrustManager() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1344844881")) {
                    surgeon.surgeon$dispatch("1344844881", new Object[]{this, chain, authType});
                    return;
                }
                defaultTrustManager.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1170253785")) {
                    surgeon.surgeon$dispatch("1170253785", new Object[]{this, chain, authType});
                    return;
                }
                defaultTrustManager.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-1599223768")) {
                    return (X509Certificate[]) surgeon.surgeon$dispatch("-1599223768", new Object[]{this});
                }
                return defaultTrustManager.getAcceptedIssuers();
            }
        };

        // Null key managers mean no client certificate is offered, and a null SecureRandom lets
        // the platform pick its default source.
        sslContext.init(null, new TrustManager[]{trustManager}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2096319886")) {
            return (Socket) surgeon.surgeon$dispatch("-2096319886", new Object[]{this, socket, host, port, autoClose});
        }
        // Wraps an already connected socket in TLS; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // If the host name does not match the server certificate, verify throws, so no socket is
        // returned for that host.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1634210730")) {
            return (Socket) surgeon.surgeon$dispatch("-1634210730", new Object[]{this});
        }
        // Returns an unconnected socket from the same context; this override does not verify the
        // host name itself.
        return sslContext.getSocketFactory().createSocket();
    }
}
