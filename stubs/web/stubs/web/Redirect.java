// Part of the local stand-in for the outside web the app reads (see WebStandIn): a JVM-wide URLStreamHandlerFactory
// sending every http/https URL opened through java.net.URL (HttpURLConnection, jsoup) to the stand-in on 127.0.0.1,
// the original host in a header, so the app's code is unchanged; and a default ProxySelector for clients that open
// their own sockets (Picasso's OkHttp), which makes the stand-in their HTTP proxy for every host but this machine.
package stubs.web;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;

final class Redirect extends URLStreamHandler {
    /** The port: a system property, as the factory (one per JVM) may be another sandbox's copy of this class. */
    static final String PORT = "stubs.web.port";
    static final String HOST_HEADER = "X-Original-Host";
    /** Made before the factory is set, so it has the JDK's http handler, which URLs made against it keep. */
    private static URL direct;
    private final boolean https;

    private Redirect(boolean https) {
        this.https = https;
    }

    static synchronized void install() throws IOException {
        if (direct == null) direct = new URL("http://127.0.0.1/");
        try {
            URL.setURLStreamHandlerFactory(p -> p.equals("https") || p.equals("http") ? new Redirect(p.equals("https")) : null);
        } catch (Error alreadySet) {
            // set by an earlier sandbox's copy of this class: it reads the same port property
        }
        URLConnection probe = new URL("https://probe.invalid/").openConnection();
        if (!"127.0.0.1".equals(probe.getURL().getHost()))
            throw new IllegalStateException("another URLStreamHandlerFactory is installed; the web stand-in cannot redirect");
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = String.valueOf(uri.getHost());
                if (!uri.getScheme().startsWith("http") || host.equals("127.0.0.1") || host.equals("localhost"))
                    return List.of(Proxy.NO_PROXY);
                // the stand-in routes a proxied request by its Host header; https would need a tunnel it does not make
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(),
                        Integer.getInteger(PORT, 1))));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        String host = u.getHost();
        if (!https && (host.equals("127.0.0.1") || host.equals("localhost")))
            return new URL(direct, u.toExternalForm()).openConnection();
        String port = System.getProperty(PORT);
        if (port == null) throw new IOException("web stand-in not started");
        URLConnection c = new URL(direct, "http://127.0.0.1:" + port + u.getFile()).openConnection();
        c.setRequestProperty(HOST_HEADER, host);
        return c;
    }

    @Override
    protected URLConnection openConnection(URL u, Proxy p) throws IOException {
        return openConnection(u);
    }

    @Override
    protected int getDefaultPort() {
        return https ? 443 : 80;
    }

    /** No DNS look-ups when URLs are compared or hashed. */
    @Override
    protected InetAddress getHostAddress(URL u) {
        return null;
    }
}
