// Part of the local stand-in for the outside web the app reads (see WebStandIn): the HTML pages (Yahoo quote,
// investing.com technical list, equity and technical pages, Play store details and developer pages) and the app
// icons, computed from the data tables. The classes, tags and positions the app reads are the faithful part.
package stubs.web;

import static stubs.web.Fmt.html;
import static stubs.web.Fmt.us;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import stubs.web.Data.Index;
import stubs.web.Data.Row;
import stubs.web.Data.Stock;

final class Pages {
    /** investing.com time frames in the app's tab order; the page without ?timeFrame= shows 86400 (daily). */
    static final String[] FRAMES = {"60", "300", "900", "1800", "3600", "18000", "86400", "week", "month"};
    static final double[] SCALE = {0.08, 0.15, 0.25, 0.35, 0.5, 0.75, 1, 2.2, 4.5};
    static final String[] LABEL = {"Strong Sell", "Sell", "Neutral", "Buy", "Strong Buy"};
    private final Data d;

    Pages(Data d) {
        this.d = d;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body>\n"
                + body + "\n</body></html>";
    }

    /** <tag class="cls">text</tag>; the text is HTML already. */
    static String t(String tag, String cls, Object text) {
        return "<" + tag + (cls == null ? "" : " class=\"" + cls + "\"") + ">" + text + "</" + tag + ">";
    }

    static String n(long x) {
        return String.format(Locale.US, "%,d", x);
    }

    /** in.finance.yahoo.com /quote/SYM.NS|.BO; null when unknown (the caller redirects to the lookup page). */
    String yahoo(String quote) {
        int dot = quote.lastIndexOf('.');
        Stock s = dot < 0 ? null : d.stock(quote.substring(0, dot));
        String ex = dot < 0 ? "" : quote.substring(dot), tr = "Trsdu(0.3s) Fz(s)";
        if (s == null || !ex.equals(".NS") && !ex.equals(".BO")) return null;
        StringBuilder b = new StringBuilder("<div id=\"market-summary\">");
        for (String code : new String[] {"N50", "BANK", "IT"}) { // 9 Trsdu(0.3s) before the price: the change is the 11th
            Index x = d.index(i -> i.code, code);
            b.append(t("h3", null, x.name)).append(t("span", tr, us(x.last()))).append(t("span", tr, Fmt.signed(x.change())))
                    .append(t("span", tr, "(" + Fmt.signed(x.pChange()) + "%)"));
        }
        // The .BO volume is a fixed ninth of the NSE volume rather than the stock's own trades on
        // that exchange.
        long vol = ex.equals(".BO") ? s.vol / 9 : s.vol;
        // Beta here is the 52-week range divided by the last price, not a regression against the
        // market over five years of monthly returns. The average volume is the day's volume times
        // 1.08 rather than a mean over past days.
        Double pe = s.pe();
        // the summary cells in the order StockSearchDetails reads them by position (an SME stock, thinly covered, has the first four)
        String[][] rows = {{"Previous close", us(s.prev)}, {"Open", us(s.open)}, {"Market cap", Fmt.big(s.mcapRupees())},
                {"Market type", s.r.s("series")}, {"Day's range", us(s.low) + " - " + us(s.high)},
                {"52-week range", us(s.r.d("low52")) + " - " + us(s.r.d("high52"))}, {"Volume", n(vol)},
                {"Avg. volume", n(Math.round(vol * 1.08))}, {"Turnover", Fmt.big(vol * s.vwap())},
                {"Beta (5Y monthly)", Fmt.p((s.r.d("high52") - s.r.d("low52")) / s.last)},
                {"PE ratio (TTM)", pe == null ? "N/A" : Fmt.p(pe)}, {"EPS (TTM)", pe == null ? "N/A" : Fmt.p(s.last / pe)},
                {"Earnings date", "N/A"}, {"Forward dividend &amp; yield", "N/A (N/A)"}, {"Ex-dividend date", "N/A"},
                {"1y target est", us(s.last * 1.12)}};
        b.append("</div>\n<div id=\"quote-header-info\">").append(t("h1", "D(ib) Fz(18px)", html(s.company) + " (" + s.sym + ex + ")"))
                .append(t("span", "Trsdu(0.3s) Fw(b) Fz(36px) Mb(-4px) D(ib)", us(s.last)))
                .append(t("span", "Trsdu(0.3s) Fw(500)", Fmt.signed(s.change()) + " (" + Fmt.signed(s.pChange()) + "%)"))
                .append("<div id=\"quote-market-notice\"><span>").append(d.market.getProperty("yahooNotice"))
                .append("</span></div></div>\n<table>\n");
        for (String[] r : s.sme() ? Arrays.copyOf(rows, 4) : rows) b.append(t("tr", null, t("td", null, r[0]) + t("td", "Ta(end) Fw(600) Lh(14px)", r[1]))).append('\n');
        return page(s.company + " (" + s.sym + ex + ")", b.append("</table>").toString());
    }

    static String yahooLookup(String q) {
        return page("Symbol lookup", "<h1>Symbols similar to '" + html(q) + "'</h1><p>No results</p>");
    }

    /** in.investing.com /indices/{slug}-technical: the members, each with its hourly, daily, weekly and monthly rating. */
    String indexTechnical(String slug) {
        Index x = d.index(i -> i.slug, slug);
        if (x == null) return null;
        StringBuilder b = new StringBuilder("<h1>" + x.name + " Components Technical</h1>\n")
                .append("<div class=\"js-table-wrapper common-table-comp scroll-view group-cells\"><table>\n")
                .append("<thead><tr><th>Name</th><th>Hourly</th><th>Daily</th><th>Weekly</th><th>Monthly</th></tr></thead>\n");
        for (Stock s : Nse.sorted(x.members, s -> true, Comparator.comparing(Stock::shortName)))
            b.append("<tr><td class=\"col-name\"><a class=\"js-instrument-page-link\" href=\"/equities/").append(s.slug())
                    .append("\">").append(html(s.shortName())).append("</a></td>").append(t("td", "col-technical_hour", label(s, 4)))
                    .append(t("td", "col-technical_day", label(s, 6))).append(t("td", "col-technical_week", label(s, 7)))
                    .append(t("td", "col-technical_month", label(s, 8))).append("</tr>\n");
        return page(x.name + " Technical", b.append("</table></div>").toString());
    }

    static String label(Stock s, int k) {
        return LABEL[s.score(k) + 2];
    }

    /** in.investing.com /equities/{name}: the quote and 19 data items in the order the app reads them (13: the symbol). */
    String equity(Stock s) {
        Double pe = s.pe();
        double mid = (s.r.d("high52") + s.r.d("low52")) / 2;
        // The 1-year change is measured from the midpoint of the 52-week range, not from the price
        // a year earlier. The 3-month average volume is the day's volume times 1.08.
        String[][] items = {{"Day's Range", us(s.low) + " - " + us(s.high)},
                {"52 wk Range", us(s.r.d("low52")) + " - " + us(s.r.d("high52"))}, {"Prev. Close", us(s.prev)},
                {"Open", us(s.open)}, {"Volume", n(s.vol)}, {"Average Vol. (3m)", Fmt.big(s.vol * 1.08)},
                {"1-Year Change", Fmt.p((s.last - mid) * 100 / mid) + "%"}, {"Market Cap", Fmt.big(s.mcapRupees())},
                {"Beta", Fmt.p((s.r.d("high52") - s.r.d("low52")) / s.last)}, {"P/E Ratio", pe == null ? "-" : Fmt.p(pe)},
                {"Type", "Equity"}, {"Market", "India"}, {"ISIN", s.r.s("isin")}, {"Symbol", html(s.sym)},
                {"Shares Outstanding", n(Math.round(s.r.d("sharesCr") * 1e7))}, {"Turnover", Fmt.big(s.value())},
                {"EPS", pe == null ? "-" : Fmt.p(s.last / pe)}, {"Dividend (Yield)", "-"}, {"Next Earnings Date", "-"}};
        StringBuilder b = new StringBuilder(t("h1", "main-title", html(s.company + " (" + s.sym + ")")))
                .append("\n<div>").append(t("span", "last-price-value", us(s.last))).append(t("span", "last-diff-value", Fmt.signed(s.change())))
                .append(t("span", "last-diff-percent", "(" + Fmt.signed(s.pChange()) + "%)")).append("</div>\n<div>")
                .append(t("span", "js-streamable-element text", "Real-time Data"))
                .append(t("div", "inbetween", t("span", "text", d.market.getProperty("investingStatus")))).append("</div>\n<dl>\n");
        for (String[] it : items)
            b.append(t("div", "common-data-item", t("dt", null, it[0]) + t("dd", "common-data-details", it[1]))).append('\n');
        b.append("</dl>\n").append(t("div", "title js-forecast-box-label", label(s, 6)));
        return page(s.company + " Stock Price", b.toString());
    }

    /** in.investing.com /equities/{name}-technical?timeFrame=F: rating, summary, moving averages, indicators, pivots.
     *  All follow the stock's rating in that time frame (e: -1..1) and its day range, scaled by the frame. */
    String technical(Stock s, String frame) {
        int k = Arrays.asList(FRAMES).indexOf(frame == null ? "86400" : frame);
        if (k < 0) return null;
        // No price history is used. Every moving average, indicator and action follows e, the
        // stock's rating for the frame halved plus a per-symbol offset between -0.1 and 0.1. So
        // RSI, MACD and the others are not computed by their usual formulas.
        double f = SCALE[k], c = s.last, e = s.score(k) / 2.0 + ((s.sym.hashCode() & 0xff) / 255.0 - 0.5) * 0.2;
        int[] ma = new int[2], ind = new int[3];
        StringBuilder mas = new StringBuilder("<tr><th>Period</th><th>Simple</th><th>Exponential</th></tr>\n");
        int[] periods = {5, 10, 20, 50, 100, 200};
        for (int i = 0; i < periods.length; i++) {
            mas.append("<tr>").append(t("td", "col-title", "MA" + periods[i]));
            for (int x = 0; x < 2; x++) {
                // Each moving average is the last price shifted by a factor that grows with the
                // square root of the period, not the mean of past closes.
                double v = c * (1 + 0.004 * f * Math.sqrt(periods[i]) * (-0.75 + 0.3 * i + 0.1 * x - e));
                ma[v < c ? 0 : 1]++;
                mas.append(t("td", x == 0 ? "col-simple" : "col-exponential",
                        t("span", "amount", us(v)) + t("span", "u-txt-align-end", v < c ? "Buy" : "Sell")));
            }
            mas.append("</tr>\n");
        }
        String[] names = {"RSI(14)", "STOCH(9,6)", "STOCHRSI(14)", "MACD(12,26)", "ADX(14)", "Williams %R", "CCI(14)",
                "ATR(14)", "Highs/Lows(14)", "Ultimate Oscillator", "ROC", "Bull/Bear Power(13)"};
        StringBuilder inds = new StringBuilder("<tr><th>Name</th><th>Value</th><th>Action</th></tr>\n");
        for (int i = 0, j = 0; i < names.length; i++) {
            double a = i == 7 ? 0 : e - (-0.7 + 0.14 * j++); // over 0.2: Buy, under -0.2: Sell
            double v = switch (i) {
                case 0 -> 50 + 40 * a; case 1, 2 -> Math.max(0, Math.min(100, 50 + 50 * a)); case 4 -> 18 + 16 * Math.abs(a);
                case 5 -> Math.max(-100, Math.min(0, -50 + 45 * a)); case 6 -> 150 * a; case 7 -> (s.high - s.low) * f * 0.7;
                case 9 -> 50 + 15 * a; case 10 -> 2.4 * f * a; default -> c * 0.003 * f * a;
            };
            String act = i == 7 ? (s.high - s.low) / c > 0.02 ? "High Volatility" : "Less Volatility"
                    : a > 0.2 ? "Buy" : a < -0.2 ? "Sell" : "Neutral";
            if (i != 7) ind[act.equals("Buy") ? 0 : act.equals("Sell") ? 1 : 2]++;
            inds.append(t("tr", null, t("td", "col-title", names[i]) + t("td", "col-amount", t("span", "text", String.format(
                    Locale.ROOT, "%.3f", v))) + t("td", "col-sentiment", t("span", "text", act)))).append('\n');
        }
        // The pivots take the day's range around the last price, stretched by the frame's scale.
        // The standard pivot formulas instead use the previous period's high, low and close.
        double hi = c + (s.high - c) * f, lo = c - (c - s.low) * f, op = c - (c - s.open) * f, r = hi - lo;
        double p = (hi + lo + c) / 3, w = (hi + lo + 2 * c) / 4;
        double x = c < op ? hi + 2 * lo + c : c > op ? 2 * hi + lo + c : hi + lo + 2 * c;
        double[][] piv = {{lo - 2 * (hi - p), p - r, 2 * p - hi, p, 2 * p - lo, p + r, hi + 2 * (p - lo)},
                {p - r, p - 0.618 * r, p - 0.382 * r, p, p + 0.382 * r, p + 0.618 * r, p + r},
                {c - r * 1.1 / 4, c - r * 1.1 / 6, c - r * 1.1 / 12, p, c + r * 1.1 / 12, c + r * 1.1 / 6, c + r * 1.1 / 4},
                {lo - 2 * (hi - w), w - r, 2 * w - hi, w, 2 * w - lo, w + r, hi + 2 * (w - lo)},
                {Double.NaN, Double.NaN, x / 2 - hi, x / 4, x / 2 - lo, Double.NaN, Double.NaN}};
        String[] pivNames = {"Classic", "Fibonacci", "Camarilla", "Woodie's", "DeMark's"};
        String[] cols = {"s3", "s2", "s1", "pivot-point", "r1", "r2", "r3"};
        StringBuilder pivots = new StringBuilder("<tr><th>Name</th><th>S3</th><th>S2</th><th>S1</th><th>Pivot Points</th>"
                + "<th>R1</th><th>R2</th><th>R3</th></tr>\n");
        for (int i = 0; i < piv.length; i++) {
            pivots.append("<tr>").append(t("td", "col-name", pivNames[i]));
            for (int j = 0; j < cols.length; j++) pivots.append(t("td", "col-" + cols[j], Double.isNaN(piv[i][j]) ? "-" : us(piv[i][j])));
            pivots.append("</tr>\n");
        }
        String wrap = "<div class=\"common-table-scroller js-table-wrapper\"><table";
        String body = t("h1", "main-title", html(s.company + " (" + s.sym + ")") + " Technical Analysis") + "\n"
                + t("div", "title js-forecast-box-label", LABEL[s.score(k) + 2]) + "\n"
                + "<table class=\"common-table-comp e-technical-summary-table\"><tr><th>Type</th><th>Sell</th><th>Neutral</th>"
                + "<th>Buy</th><th>Action</th></tr>\n" + summary("Moving Averages:", ma[1], 0, ma[0], 10, 4)
                + summary("Technical Indicators:", ind[1], ind[2], ind[0], 8, 3) + "</table>\n"
                + sentiment(ma[0], 0, ma[1]) + sentiment(ind[0], ind[2], ind[1])
                + wrap + " class=\"common-table medium is-th-nowrap js-streamable-table\">\n" + pivots + "</table></div>\n"
                + wrap + ">\n" + mas + "</table></div>\n" + wrap + ">\n" + inds + "</table></div>";
        return page(s.company + " Technical Analysis", body);
    }

    static String summary(String title, int sell, int neutral, int buy, int strong, int plain) {
        int diff = buy - sell, score = diff >= strong ? 4 : diff >= plain ? 3 : diff <= -strong ? 0 : diff <= -plain ? 1 : 2;
        return t("tr", null, t("td", "col-title", title) + t("td", "col-sell", sell) + t("td", "col-natural", neutral)
                + t("td", "col-buy", buy) + t("td", "col-action", LABEL[score])) + "\n";
    }

    static String sentiment(int buy, int neutral, int sell) {
        return t("div", "common-table-comp e-sentiment-table", t("span", "buy", "Buy: " + buy) + " "
                + t("span", "neutral", "Neutral: " + neutral) + " " + t("span", "sell", "Sell: " + sell)) + "\n";
    }

    /** play.google.com /store/apps/details?id=P: each "Additional information" value sits in two nested .htlgb, so
     *  the 8th .htlgb is the version; the 2nd .DWPxHb is "What's new". */
    String playDetails(Row a, String version) {
        // Size, required Android version and offeror are the same fixed values for every app.
        String[][] info = {{"Updated", a.s("updated")}, {"Size", "Varies with device"}, {"Installs", a.s("installs")},
                {"Current Version", version}, {"Requires Android", "5.0 and up"}, {"Offered By", "SAMPLE-DEV"}};
        StringBuilder b = new StringBuilder(t("h1", "AHFaub", html(a.s("title")))).append('\n')
                .append(t("div", "DWPxHb", html(a.s("title")) + " by SAMPLE-DEV.")).append("\n<h2>What's New</h2>")
                .append(t("div", "DWPxHb", html(a.s("changelog")))).append("\n<h2>Additional Information</h2>\n");
        for (String[] it : info)
            b.append(t("div", "hAyfc", t("div", "BgcNfc", it[0]) + t("span", "htlgb", t("div", "IQ1z0d",
                    t("span", "htlgb", html(it[1])))))).append('\n');
        return page(a.s("title") + " - Apps on Google Play", b.toString());
    }

    /** play.google.com /store/apps/developer?id=SAMPLE-DEV: a card per app with three .b8cIId, a price span when paid.
     *  The icons' data-src is http: Picasso's OkHttp reaches the stand-in as a proxy, which makes no https tunnel. */
    String playDeveloper(String[] drop) {
        StringBuilder b = new StringBuilder("<h1>SAMPLE-DEV</h1>\n");
        for (Row a : d.apps)
            b.append(t("div", "Vpfmgd", t("div", "kJ9uy", "<img" + (drop != null && drop[0].equals(a.s("package")) && drop[1].equals("icon")
                    ? "" : " data-src=\"http://play-lh.googleusercontent.com" + a.s("icon") + "\"") + " alt=\"\">")
                    + t("div", "b8cIId", "<a href=\"https://play.google.com/store/apps/details?id="
                    + a.s("package") + "\">" + t("div", "WsMG1c", html(a.s("title"))) + "</a>")
                    + t("div", "b8cIId", "<a href=\"https://play.google.com/store/apps/developer?id=SAMPLE-DEV\">SAMPLE-DEV</a>")
                    + t("div", "b8cIId", html(a.s("changelog")))
                    + t("div", "Z2nl8b", "<div aria-label=\"Rated " + a.s("rating") + " stars out of five stars\"></div>")
                    + (a.s("price").equals("-") ? "" : t("span", null, a.s("price"))))).append('\n');
        return page("Android Apps by SAMPLE-DEV on Google Play", b.toString());
    }

    /** A 48x48 PNG of one colour (RRGGBB). */
    static byte[] icon(String rgb) throws IOException {
        int c = Integer.parseInt(rgb, 16);
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int i = 0; i < 48 * 49; i++) {
                if (i % 49 == 0) z.write(0); // each row starts with filter type 0
                else z.write(new byte[] {(byte) (c >> 16), (byte) (c >> 8), (byte) c});
            }
        }
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 48, 0, 0, 0, 48, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
