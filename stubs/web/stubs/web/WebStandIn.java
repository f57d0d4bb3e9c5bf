// A local stand-in for the outside web the app reads: one small HTTP server on 127.0.0.1 (an ephemeral port) that
// answers, by original host and path, every page and JSON the app fetches (NSE, Yahoo, investing.com, the Play
// store, the status and symbol-list hosts), each computed from the data files in stubs/web/data/ (or the folder
// named by the system property stubs.web.data); plus the redirect (Redirect) that sends the app's http/https URLs here.
// Anything else answers 404.
package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class WebStandIn {
    /** The app's package: its status entry and its store page are the ones the overrides change. */
    public static final String PACKAGE = "com.lorlerel.Rangebreakout";
    /** System property naming the data folder; default stubs/web/data, relative to the working directory. */
    public static final String DATA_PROPERTY = "stubs.web.data";

    private static HttpServer server;
    private static Data data;
    private static Nse nse;
    private static Pages pages;
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    private static final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private static final Map<String, String> statusOverride = new ConcurrentHashMap<>();
    private static final String NO_ENTRY = "\0";
    private static volatile String publishedVersion;

    private WebStandIn() {}

    /**
     * Starts the server (once per class loader, so once per Robolectric sandbox), points the redirect at it and
     * installs the redirect (once per JVM). Idempotent. Returns the port.
     */
    public static synchronized int start() {
        try {
            if (server == null) {
                data = new Data(Path.of(System.getProperty(DATA_PROPERTY, "stubs/web/data")).toAbsolutePath());
                nse = new Nse(data);
                pages = new Pages(data);
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "web-stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                s.createContext("/", WebStandIn::serve);
                s.start();
                server = s;
            }
            System.setProperty(Redirect.PORT, String.valueOf(port()));
            Redirect.install();
            return port();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Stops this copy's server (the redirect stays installed and finds no server until the next start()). */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Forgets the overrides, the failing paths and the request log. */
    public static void reset() {
        requests.clear();
        failures.clear();
        statusOverride.clear();
        publishedVersion = null;
    }

    /** The status the status host gives this app ("active", "inactive", ...); null: no entry for the app. */
    public static void setAppStatus(String status) {
        statusOverride.put(PACKAGE, status == null ? NO_ENTRY : status);
    }

    /** The version the store page shows for this app (the data says "1.0", the manifest's versionName). */
    public static void setPublishedVersion(String version) {
        publishedVersion = version;
    }

    /** Makes host + path (any query) answer the given HTTP status, e.g. failPath("www.nseindia.com", "/api/quote-equity", 500). */
    public static void failPath(String host, String path, int status) {
        failures.put(host + path, status);
    }

    /** Every request received, in order, as "host /path?query" (raw, as sent), e.g. "www.nseindia.com /api/quote-equity?symbol=M%26M". */
    public static List<String> requests() {
        return new ArrayList<>(requests);
    }

    private static void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String host = ex.getRequestHeaders().getFirst(Redirect.HOST_HEADER);
            String path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
            requests.add(host + " " + path + (query == null ? "" : "?" + query));
            Map<String, String> q = new HashMap<>();
            if (query != null)
                for (String kv : query.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
                }
            String decoded = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
            Integer fail = failures.get(host + path);
            if (fail != null) {
                send(ex, fail, "text/plain", "stand-in failure " + fail);
                return;
            }
            try {
                route(ex, String.valueOf(host), decoded, q);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", "stand-in error: " + e);
            }
        }
    }

    private static void route(HttpExchange ex, String host, String path, Map<String, String> q) throws IOException {
        String json = null, html = null;
        switch (host) {
            case "www.nseindia.com" -> {
                String index = q.getOrDefault("index", "");
                json = switch (path) {
                    case "/api/equity-stockIndices" -> nse.stockIndices(index);
                    case "/api/live-analysis-variations" -> nse.variations(index);
                    case "/api/live-analysis-most-active-securities" -> nse.mostActive(index);
                    case "/api/market-data-pre-open" -> nse.preOpen(q.getOrDefault("key", ""));
                    case "/api/quote-equity" -> nse.quote(q.getOrDefault("symbol", ""), q.get("section"));
                    default -> null;
                };
            }
            case "www1.nseindia.com" -> {
                String sym = q.getOrDefault("symbol", ""), dir = "/live_market/dynaContent/live_watch/get_quote/";
                if (path.equals(dir + "GetQuote.jsp")) html = nse.getQuotePage(sym);
                if (path.equals(dir + "getPEDetails.jsp")) json = nse.peDetails(sym);
            }
            case "in.finance.yahoo.com" -> {
                if (path.startsWith("/quote/")) {
                    html = pages.yahoo(path.substring(7));
                    if (html == null) {
                        ex.getResponseHeaders().set("Location", "https://in.finance.yahoo.com/lookup?s=" + path.substring(7));
                        send(ex, 302, "text/html", "");
                        return;
                    }
                } else if (path.equals("/lookup")) html = Pages.yahooLookup(q.getOrDefault("s", ""));
            }
            case "in.investing.com" -> {
                if (path.startsWith("/indices/") && path.endsWith("-technical"))
                    html = pages.indexTechnical(path.substring(9, path.length() - 10));
                else if (path.startsWith("/equities/")) {
                    String name = path.substring(10);
                    boolean tech = name.endsWith("-technical");
                    Data.Stock s = data.stockBySlug(tech ? name.substring(0, name.length() - 10) : name);
                    if (s != null) html = tech ? pages.technical(s, q.get("timeFrame")) : pages.equity(s);
                }
            }
            case "play.google.com" -> {
                Data.Row app = data.app(q.getOrDefault("id", ""));
                if (path.equals("/store/apps/details") && app != null) {
                    String v = PACKAGE.equals(app.s("package")) && publishedVersion != null ? publishedVersion : app.s("version");
                    html = pages.playDetails(app, v);
                } else if (path.equals("/store/apps/developer") && "SAMPLE-DEV".equals(q.get("id")))
                    html = pages.playDeveloper();
            }
            case "play-lh.googleusercontent.com" -> {
                for (Data.Row a : data.apps)
                    if (a.s("icon").equals(path)) {
                        byte[] png = Pages.icon(a.s("colour"));
                        ex.getResponseHeaders().set("Content-Type", "image/png");
                        ex.sendResponseHeaders(200, png.length);
                        ex.getResponseBody().write(png);
                        return;
                    }
            }
            case "status.example" -> {
                if (path.equals("/app-json/app-status.json")) {
                    Map<String, String> o = new HashMap<>();
                    statusOverride.forEach((k, v) -> o.put(k, v.equals(NO_ENTRY) ? null : v));
                    json = nse.appStatus(o);
                }
            }
            case "app-data.example", "appdata.example", "stocks-data.example" -> {
                if (path.equals("/app-json/stocks.json")) json = nse.symbols();
            }
            default -> { }
        }
        if (json != null) send(ex, 200, "application/json", json);
        else if (html != null) send(ex, 200, "text/html", html);
        else send(ex, 404, "text/html", Pages.page("404 Not Found", "<h1>Not Found</h1>"));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0)
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
    }
}
