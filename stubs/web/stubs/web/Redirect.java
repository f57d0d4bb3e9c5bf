// Part of the local stand-in for the outside web the app reads (see WebStandIn): the "device network". A JVM-wide
// URLStreamHandlerFactory that sends every http and https URL opened through java.net.URL (HttpURLConnection and
// jsoup alike) to the stand-in server on 127.0.0.1, with the original host in a header, so the app's code is unchanged.
package stubs.web;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

final class Redirect extends URLStreamHandler {
    /** The server's port. A system property, because the factory (set once per JVM) may belong to another
     *  Robolectric sandbox's copy of this class: every copy's start() points it at its own server. */
    static final String PORT = "stubs.web.port";
    static final String HOST_HEADER = "X-Original-Host";
    /** Made before the factory is set, so it holds the JDK's own http handler; URLs made against it keep that
     *  handler, which is how the redirect reaches 127.0.0.1 without coming back here. */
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
