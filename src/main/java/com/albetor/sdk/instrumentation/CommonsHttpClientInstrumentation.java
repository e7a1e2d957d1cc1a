package com.albetor.sdk.instrumentation;

import android.text.TextUtils;
import android.util.Log;

import com.albetor.sdk.ssl.SslContextProvider;
import com.albetor.sdk.proxy.Address;
import com.albetor.sdk.proxy.ProxyManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.ControllerThreadSocketFactory;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * Routes Commons HttpClient calls through the proxy from ProxyManager and, for https, through the
 * SSL context from SslContextProvider, tagging the user agent so requests sent over that TLS path
 * can be told apart.
 */
public class CommonsHttpClientInstrumentation {
    private static final String LOG_TAG = "MAA.CommonsHttpClientInstrumentation";

    private static ProtocolSocketFactory customSocketFactory;
    private static final SSLProtocolSocketFactory defaultSslFactory = new SSLProtocolSocketFactory();

    /**
     * Built lazily and cached once non-null; while SslContextProvider has no context this returns
     * null and the next call tries again. Synchronized so concurrent callers share one instance.
     */
    private static synchronized ProtocolSocketFactory getCustomSocketFactory() {
        if (customSocketFactory == null) {
            SSLContext tempSslContext = SslContextProvider.getSslContext();
            if (tempSslContext != null) {
                SSLSocketFactory sslSocketFactory = tempSslContext.getSocketFactory();
                if (sslSocketFactory != null) {
                    customSocketFactory = new CustomizedSecureProtocolSocketFactory(sslSocketFactory);
                }
            }
        }

        return customSocketFactory;
    }


    /**
     * Order matters: bypassed schemes go out untouched, then the proxy is applied, and only
     * proxied https calls get the custom socket factory and the user agent marker.
     */
    public static int executeMethod(HttpClient client, HostConfiguration hostConfiguration, HttpMethod method, HttpState state) throws IOException, HttpException {
        if (shouldBypass(method)) {
            return client.executeMethod(hostConfiguration, method, state);
        } else if (!shouldUseProxy(client, hostConfiguration)) {
            // Strips a marker that an earlier proxied call may have left on this shared client.
            removeUserAgentMarker(client);
            return client.executeMethod(hostConfiguration, method, state);
        } else {
            boolean isSslContextReady = false;

            if (isHttpsScheme(method)) {
                if (ProxyManager.getInstance().isEnabled()) {
                    ProtocolSocketFactory sslFactory = getCustomSocketFactory();
                    if (sslFactory != null) {
                        Protocol registeredHttpsProtocol = Protocol.getProtocol("https");
                        // Protocol registration is global for the JVM, so this replaces https
                        // handling for every HttpClient, not just this one.
                        if (registeredHttpsProtocol == null || registeredHttpsProtocol.getSocketFactory() == null) {
                            Protocol.registerProtocol("https", new Protocol("https", sslFactory, 443));
                        } else {
                            // Identity comparison: the cached factory is a single instance, so
                            // re-registration happens only when something else has replaced it.
                            boolean isSslContextModified = registeredHttpsProtocol.getSocketFactory() != sslFactory;

                            if (isSslContextModified) {
                                // A factory that is neither the library default nor ours was
                                // installed by the app itself; it gets overwritten, so only a
                                // warning is logged.
                                if (!registeredHttpsProtocol.getSocketFactory().equals(defaultSslFactory)) {
                                    Log.w("MAA", "CommonsHttpClient \uff1aFound user self verify certificate");
                                }

                                Protocol.registerProtocol("https", new Protocol("https", sslFactory, 443));
                            }
                        }

                        // Only this path marks the request; a missing SSL context leaves the call
                        // proxied but unmarked.
                        isSslContextReady = true;
                    }
                }
            }
            if (isSslContextReady) {
                addUserAgentMarker(client);
            } else {
                removeUserAgentMarker(client);
            }


            return client.executeMethod(hostConfiguration, method, state);
        }
    }


    /**
     * A method-level host configuration takes precedence over the client's own; with neither, no
     * proxy is used.
     */
    private static boolean shouldUseProxy(HttpClient client, HostConfiguration hostConfiguration) {
        if (hostConfiguration != null) {
            return applyProxy(hostConfiguration);
        } else {
            return client != null ? applyProxy(client.getHostConfiguration()) : false;
        }
    }

    private static boolean applyProxy(HostConfiguration hostConfiguration) {
        if (hostConfiguration == null) {
            return false;
        } else if (hostConfiguration.getProxyHost() == null || hostConfiguration.getProxyPort() == -1) {
            Address address = ProxyManager.getInstance().getProxyAddress();
            if (address != null) {
                hostConfiguration.setProxy(address.getHost(), address.getPort());
                return true;
            }
        }

        return false;
    }


    /**
     * A null method or any failure reading its URI counts as bypass, so the call goes out without
     * changes.
     */
    private static boolean shouldBypass(HttpMethod method) {
        try {
            return method == null ? true : InstrumentationUtils.shouldBypassScheme(method.getURI().getScheme());
        } catch (Exception e) {
            return true;
        }
    }

    private static boolean isHttpsScheme(HttpMethod method) {
        try {
            return InstrumentationUtils.isHttpsScheme(method.getURI().getScheme());
        } catch (URIException e) {
            return false;
        }
    }

    /**
     * Same registration logic as executeMethod, returning whether https traffic now uses the
     * custom factory.
     */
    private static boolean registerHttpsFactory(HttpMethod method) {
        if (isHttpsScheme(method) && ProxyManager.getInstance().isEnabled()) {

            ProtocolSocketFactory sslFactory = getCustomSocketFactory();
            if (sslFactory == null) {
                return false;
            } else {
                Protocol registeredHttpsProtocol = Protocol.getProtocol("https");
                boolean addMarkerToUserAgent;
                if (registeredHttpsProtocol != null && registeredHttpsProtocol.getSocketFactory() != null) {
                    addMarkerToUserAgent = registeredHttpsProtocol.getSocketFactory() != sslFactory;

                    if (addMarkerToUserAgent) {
                        if (!registeredHttpsProtocol.getSocketFactory().equals(defaultSslFactory)) {
                            Log.w("MAA", "CommonsHttpClient \uff1aFound user self verify certificate");
                        }

                        Protocol.registerProtocol("https", new Protocol("https", sslFactory, 443));
                    }

                    return true;
                } else {
                    Protocol.registerProtocol("https", new Protocol("https", sslFactory, 443));
                    return true;
                }
            }

        } else {
            return false;
        }
    }

    /**
     * A user agent containing "Maa-Proxy" was fully generated by addUserAgentMarker, so it is
     * reset to null; otherwise only the appended marker is removed.
     */
    private static void removeUserAgentMarker(HttpClient client) {
        String userAgent = (String) client.getParams().getParameter("http.useragent");
        if (!TextUtils.isEmpty(userAgent)) {
            if (userAgent.contains("Maa-Proxy")) {
                userAgent = null;
            } else if (userAgent.contains("x-via-maa-tls")) {
                userAgent = userAgent.replace("x-via-maa-tls", "");
            }
        }

        client.getParams().setParameter("http.useragent", userAgent);
    }

    /**
     * Appends the marker at most once, so repeated calls on the same client do not grow the
     * string. With no user agent set, "Maa-Proxy" is prepended.
     */
    private static void addUserAgentMarker(HttpClient client) {
        String userAgent = (String) client.getParams().getParameter("http.useragent");
        if (userAgent == null) {
            userAgent = "Maa-Proxy" + "x-via-maa-tls";
        } else if (!userAgent.contains("x-via-maa-tls")) {
            userAgent = userAgent + "x-via-maa-tls";
        }

        client.getParams().setParameter("http.useragent", userAgent);
    }

    /**
     * Adapts a JSSE SSLSocketFactory to the Commons HttpClient socket factory interface by plain
     * delegation.
     */
    public static class CustomizedSecureProtocolSocketFactory implements SecureProtocolSocketFactory {
        private final SSLSocketFactory delegate;

        public CustomizedSecureProtocolSocketFactory(SSLSocketFactory originSSLSocketFactory) {
            this.delegate = originSSLSocketFactory;
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            return delegate.createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {
            return delegate.createSocket(host, port, localAddress, localPort);
        }

        /**
         * A timeout of 0 means no limit and connects directly; any other value lets
         * ControllerThreadSocketFactory enforce it on a separate thread.
         */
        public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams httpConnectionParams) throws IOException, UnknownHostException, ConnectTimeoutException {
            if (httpConnectionParams == null) {
                throw new IllegalArgumentException("Parameters may not be null");
            } else {
                int timeout = httpConnectionParams.getConnectionTimeout();
                if (timeout == 0) {
                    return this.createSocket(host, port, localAddress, localPort);
                } else {
                    return ControllerThreadSocketFactory.createSocket(this, host, port, localAddress, localPort, timeout);
                }
            }
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return delegate.createSocket(host, port);
        }

    }
}
