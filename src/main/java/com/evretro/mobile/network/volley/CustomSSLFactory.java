/*
 * The socket factory the app's HurlStack opens its https connections with: the platform's TLS
 * context, with its default trust managers.
 */
package com.evretro.mobile.network.volley;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Every SSLSocketFactory method forwards unchanged to one delegate, which is fixed when the
 * factory is built.
 */
public class CustomSSLFactory extends SSLSocketFactory {

    private final SSLSocketFactory mDelegate;

    public CustomSSLFactory() {
        SSLSocketFactory delegate;
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make SSLContext use the platform
            // defaults. The result has no client certificate, the system trust store and the
            // default SecureRandom.
            context.init(null, null, null);
            delegate = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // If a TLS context cannot be had or initialised, the JVM's default factory is used.
            // The constructor therefore never throws a checked exception.
            delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        mDelegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }

    /**
     * This overload layers TLS over an already open socket. When autoClose is true, closing the
     * TLS socket also closes the one beneath it.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return mDelegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return mDelegate.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return mDelegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return mDelegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return mDelegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return mDelegate.createSocket(address, port, localAddress, localPort);
    }
}
