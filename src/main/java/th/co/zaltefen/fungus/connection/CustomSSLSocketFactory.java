/*
 * Extends Apache HttpClient's SSLSocketFactory so its sockets come from a chosen SSLContext. One
 * constructor builds a TLS context whose trust checks go to a CustomX509TrustManager made from the
 * given KeyStore. The other takes a context from the caller. The layered createSocket checks the
 * host name with the inherited verifier. If that check fails, it closes the socket before
 * rethrowing.
 */
package th.co.zaltefen.fungus.connection;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings( "deprecation" )
public class CustomSSLSocketFactory extends SSLSocketFactory {
    SSLContext sslContext;

    public CustomSSLSocketFactory(KeyStore trustStore)
                    throws NoSuchAlgorithmException, KeyManagementException,
                    KeyStoreException, UnrecoverableKeyException {
            // The base class requires a key store argument; socket creation in this class uses
            // sslContext.
            super(trustStore);
            sslContext = SSLContext.getInstance("TLS");
            CustomX509TrustManager tm = new CustomX509TrustManager(trustStore);
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source.
            sslContext.init(null, new TrustManager[] { tm }, null);
    }

    public CustomSSLSocketFactory(SSLContext sslContext)
                    throws KeyManagementException, NoSuchAlgorithmException,
                    KeyStoreException, UnrecoverableKeyException {
            // The cast picks the KeyStore overload, because a bare null would match more than one
            // base constructor.
            super((KeyStore) null);
            SSLContext.getInstance("TLS");
            this.sslContext = sslContext;
    }

    @Override
    public Socket createSocket() throws IOException {
            // Returns an unconnected socket, which the client connects afterwards.
            return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                    boolean autoClose) throws IOException, UnknownHostException {
            // Wraps an already connected socket, for example one opened through a proxy, in TLS
            // for the given host and port.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                            port, autoClose);
            try {
                    // verify throws when the certificate does not match the host. The socket is
                    // closed so it does not stay open, and the original error is rethrown.
                    getHostnameVerifier().verify(host, sslSocket);
            } catch (IOException e) {
                    try { sslSocket.close(); } catch (IOException ignored) { }
                    throw e;
            }
            return sslSocket;
    }
}
