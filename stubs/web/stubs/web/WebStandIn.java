// A local stand-in for the outside web the app reads: one small HTTP server on 127.0.0.1 (ephemeral port) that
// answers, by original host and path, every page and JSON the app fetches (NSE, Yahoo, investing.com, the Play
// store, the status and symbol-list hosts), computed from the files in stubs/web/data/ (or the folder named by the
// system property stubs.web.data); Redirect sends the app's http/https URLs here. Anything else answers 404.
package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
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
import java.util.regex.Pattern;

public final class WebStandIn {
    /** The app's package: its status entry and store page are the ones the overrides change. */
    public static final String PACKAGE = "com.lorlerel.Rangebreakout";
    /** System property naming the data folder; default stubs/web/data, relative to the working directory. */
    public static final String DATA_PROPERTY = "stubs.web.data";

    private static HttpServer server;
    private static Data data;
    private static Nse nse;
    private static Pages pages;
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    private static final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private static final Map<String, String> status = new HashMap<>();
    private static volatile String version;
    private static volatile String[] dropped;

    private WebStandIn() {}

    /** Starts the server (once per class loader, i.e. per Robolectric sandbox), points the redirect at it and
     *  installs the redirect (once per JVM). Idempotent; returns the port. */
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
                Thread starter = new Thread(s::start); // the dispatcher thread inherits daemon, so the JVM can end
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
            }
            System.setProperty(Redirect.PORT, String.valueOf(port()));
            Redirect.install();
            return port();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Stops this copy's server; the redirect stays and finds no server until the next start(). */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Forgets the overrides, the failing paths and the request log. */
    public static synchronized void reset() {
        requests.clear();
        failures.clear();
        status.clear();
        version = null;
        dropped = null;
    }

    /** The status the status host gives this app ("active", "inactive", ...); null: no entry for the app. */
    public static synchronized void setAppStatus(String s) {
        status.put(PACKAGE, s);
    }

    /** The version the store page shows for this app (the data says "1.0", the manifest's versionName). */
    public static void setPublishedVersion(String v) {
        version = v;
    }

    /** Makes host + path (any query), or host + path?query (that raw query only), answer this HTTP status,
     *  e.g. failPath("www.nseindia.com", "/api/quote-equity", 500). */
    public static void failPath(String host, String path, int httpStatus) {
        failures.put(host + path, httpStatus);
    }

    /** Test hook: every JSON row whose "symbol" (or index "metadata" whose "indexName") is sym, or any with sym "*",
     *  answers without field, as a half-filled row from NSE would; on the store's developer page, the entry whose
     *  package is sym lacks that column (e.g. "icon"). */
    public static void dropField(String sym, String field) {
        dropped = new String[] {sym, field};
    }

    /** The requests received, in order, as "host /path?query" (raw), e.g. "www.nseindia.com /api/quote-equity?symbol=M%26M". */
    public static List<String> requests() {
        return new ArrayList<>(requests);
    }

    private static void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String host = ex.getRequestHeaders().getFirst(Redirect.HOST_HEADER);
            if (host == null) // a request through the stand-in as a proxy (OkHttp) names its host in Host
                host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
            requests.add(host + " " + path + (query == null ? "" : "?" + query));
            Map<String, String> q = new HashMap<>();
            for (String kv : query == null ? new String[0] : query.split("&"))
                if (kv.indexOf('=') > 0)
                    q.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
            Integer fail = failures.getOrDefault(host + path + "?" + query, failures.get(host + path));
            try {
                if (fail != null) send(ex, fail, "text/plain", ("stand-in failure " + fail).getBytes());
                else route(ex, String.valueOf(host), URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8), q);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void route(HttpExchange ex, String host, String path, Map<String, String> q) throws IOException {
        String json = null, html = null, index = q.getOrDefault("index", ""), sym = q.getOrDefault("symbol", "");
        switch (host) {
            case "www.nseindia.com" -> json = switch (path) {
                case "/api/equity-stockIndices" -> nse.stockIndices(index);
                case "/api/live-analysis-variations" -> nse.variations(index);
                case "/api/live-analysis-most-active-securities" -> nse.mostActive(index);
                case "/api/market-data-pre-open" -> nse.preOpen(q.getOrDefault("key", ""));
                case "/api/quote-equity" -> nse.quote(sym, q.get("section"));
                default -> null;
            };
            case "www1.nseindia.com" -> {
                if (path.equals("/live_market/dynaContent/live_watch/get_quote/GetQuote.jsp")) html = nse.getQuotePage(sym);
                if (path.equals("/live_market/dynaContent/live_watch/get_quote/getPEDetails.jsp")) json = nse.peDetails(sym);
            }
            case "in.finance.yahoo.com" -> {
                if (path.equals("/lookup")) html = Pages.yahooLookup(q.getOrDefault("s", ""));
                else if (path.startsWith("/quote/") && (html = pages.yahoo(path.substring(7))) == null) {
                    ex.getResponseHeaders().set("Location", "https://in.finance.yahoo.com/lookup?s=" + path.substring(7));
                    send(ex, 302, "text/html", new byte[0]);
                    return;
                }
            }
            case "in.investing.com" -> {
                String tech = path.endsWith("-technical") ? path.substring(0, path.length() - 10) : null;
                if (tech != null && tech.startsWith("/indices/")) html = pages.indexTechnical(tech.substring(9));
                Data.Stock s = path.startsWith("/equities/") ? data.stockBySlug((tech != null ? tech : path).substring(10)) : null;
                if (s != null) html = tech != null ? pages.technical(s, q.get("timeFrame")) : pages.equity(s);
            }
            case "play.google.com" -> {
                Data.Row app = data.app(q.getOrDefault("id", ""));
                if (path.equals("/store/apps/details") && app != null)
                    html = pages.playDetails(app, app.s("package").equals(PACKAGE) && version != null ? version : app.s("version"));
                if (path.equals("/store/apps/developer") && "SAMPLE-DEV".equals(q.get("id"))) html = pages.playDeveloper(dropped);
            }
            case "play-lh.googleusercontent.com" -> {
                for (Data.Row a : data.apps)
                    if (a.s("icon").equals(path)) {
                        send(ex, 200, "image/png", Pages.icon(a.s("colour")));
                        return;
                    }
            }
            case "status.example" -> {
                if (path.equals("/app-json/app-status.json"))
                    synchronized (WebStandIn.class) {
                        json = nse.appStatus(status);
                    }
            }
            case "app-data.example", "appdata.example", "stocks-data.example" -> {
                if (path.equals("/app-json/stocks.json")) json = nse.symbols();
            }
            default -> { }
        }
        String[] drop = dropped;
        if (json != null && drop != null)
            json = json.replaceAll("(\\{\"(?:symbol|indexName)\":\"" + (drop[0].equals("*") ? "[^\"]*" : Pattern.quote(drop[0])) + "\"[^{}]*?),\"" + Pattern.quote(drop[1]) + "\":[^,}]*", "$1");
        if (json != null) send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        else if (html != null) send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        else send(ex, 404, "text/html", "<html><body><h1>404 Not Found</h1></body></html>".getBytes());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
