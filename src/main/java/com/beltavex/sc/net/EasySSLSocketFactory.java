/*
 * Supplies sockets to Apache HttpClient as a layered socket factory. Both socket creators draw on
 * a single TLS context, built lazily, whose trust manager runs no certificate checks.
 * connectSocket optionally binds locally, connects under the HttpParams connection timeout, then
 * applies the read timeout, while the four-argument createSocket layers TLS over a socket that is
 * already open.
 */
package com.beltavex.sc.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * https sockets that accept any server certificate (HttpRequest.getHackedClient registers it).
 */
public class EasySSLSocketFactory implements LayeredSocketFactory {

    /**
     * Stays null until first use, and the synchronized getter makes concurrent first calls build
     * it only once.
     */
    private SSLContext sslContext;

    private synchronized SSLContext getSSLContext() throws IOException {
        if (sslContext == null) {
            TrustManager trustAll = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered; a null SecureRandom
                // selects the default source.
                context.init(null, new TrustManager[]{trustAll}, null);
                sslContext = context;
            } catch (GeneralSecurityException e) {
                // Wrapped so callers see only IOException, as the interface declares.
                throw new IOException(e);
            }
        }
        return sslContext;
    }

    public Socket createSocket() throws IOException {
        return getSSLContext().getSocketFactory().createSocket();
    }

    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
                                HttpParams params) throws IOException {
        Socket socket = sock != null ? sock : createSocket();
        if (localAddress != null || localPort > 0) {
            // Math.max maps a negative port to 0, meaning any free port; for example, an address
            // with localPort -1 binds to port 0.
            socket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
        }
        try {
            socket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
        } catch (SocketTimeoutException e) {
            // Rethrown as HttpClient's ConnectTimeoutException so its connection layer receives
            // its own timeout type.
            throw new ConnectTimeoutException("Connect to " + host + ":" + port + " timed out");
        }
        // The read timeout applies only after connect succeeds, and a value of 0 means reads never
        // time out.
        socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        return socket;
    }

    public boolean isSecure(Socket sock) {
        return true;
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // autoClose decides whether closing the TLS socket also closes the underlying one.
        return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
