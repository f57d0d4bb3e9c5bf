// Part of the local stand-in for the outside web the app reads (see WebStandIn): the HTML pages (Yahoo quote,
// investing.com technical list, equity and technical pages, Play store details and developer pages) and the app
// icons, computed from the data tables. Only the classes, tags and positions the app reads are faithful.
package stubs.web;

import static stubs.web.Fmt.html;
import static stubs.web.Fmt.us;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import stubs.web.Data.Index;
import stubs.web.Data.Row;
import stubs.web.Data.Stock;

final class Pages {
    /** investing.com time frames, in the app's tab order; the page without ?timeFrame= shows 86400 (daily). */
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

    /** in.finance.yahoo.com /quote/SYM.NS|.BO: null when the symbol is unknown (the caller sends the lookup page). */
    String yahoo(String quote) {
        int dot = quote.lastIndexOf('.');
        Stock s = dot < 0 ? null : d.stock(quote.substring(0, dot));
        String ex = dot < 0 ? "" : quote.substring(dot);
        if (s == null || !ex.equals(".NS") && !ex.equals(".BO")) return null;
        StringBuilder b = new StringBuilder("<div id=\"market-summary\">");
        for (String code : new String[] {"N50", "BANK", "IT"}) {
            Index x = d.index(i -> i.code, code);
            b.append("<h3>").append(x.name).append("</h3><span class=\"Trsdu(0.3s) Fz(s)\">").append(us(x.last()))
                    .append("</span><span class=\"Trsdu(0.3s) Fz(s)\">").append(Fmt.signed(x.change()))
                    .append("</span><span class=\"Trsdu(0.3s) Fz(s)\">(").append(Fmt.signed(x.pChange())).append("%)</span>");
        }
        long vol = ex.equals(".BO") ? s.vol / 9 : s.vol;
        Double pe = s.pe();
        String[] cells = {us(s.prev), us(s.open), us(s.last - 0.05) + " x 0", us(s.last + 0.05) + " x 0",
                us(s.low) + " - " + us(s.high), us(s.r.d("low52")) + " - " + us(s.r.d("high52")),
                String.format(Locale.US, "%,d", vol), String.format(Locale.US, "%,d", Math.round(vol * 1.08)),
                Fmt.big(s.mcapRupees()), Fmt.p((s.r.d("high52") - s.r.d("low52")) / s.last),
                pe == null ? "N/A" : Fmt.p(pe), pe == null ? "N/A" : Fmt.p(s.last / pe), "N/A", "N/A (N/A)", "N/A",
                us(s.last * 1.12)};
        String[] names = {"Previous close", "Open", "Bid", "Ask", "Day's range", "52-week range", "Volume", "Avg. volume",
                "Market cap", "Beta (5Y monthly)", "PE ratio (TTM)", "EPS (TTM)", "Earnings date",
                "Forward dividend &amp; yield", "Ex-dividend date", "1y target est"};
        b.append("</div>\n<div id=\"quote-header-info\"><h1 class=\"D(ib) Fz(18px)\">").append(html(s.company))
                .append(" (").append(s.sym).append(ex).append(")</h1>\n<span class=\"Trsdu(0.3s) Fw(b) Fz(36px) Mb(-4px) D(ib)\">")
                .append(us(s.last)).append("</span><span class=\"Trsdu(0.3s) Fw(500)\">").append(Fmt.signed(s.change()))
                .append(" (").append(Fmt.signed(s.pChange())).append("%)</span>\n<div id=\"quote-market-notice\"><span>")
                .append(d.market.getProperty("yahooNotice")).append("</span></div></div>\n<table id=\"quote-summary\">");
        for (int i = 0; i < cells.length; i++)
            b.append("<tr><td>").append(names[i]).append("</td><td class=\"Ta(end) Fw(600) Lh(14px)\">")
                    .append(html(cells[i])).append("</td></tr>\n");
        return page(s.company + " (" + s.sym + ex + ")", b.append("</table>").toString());
    }

    static String yahooLookup(String q) {
        return page("Symbol lookup", "<h1>Symbols similar to '" + html(q) + "'</h1><p>No results for '" + html(q) + "'</p>");
    }

    /** in.investing.com /indices/{slug}-technical: the index members with hourly, daily, weekly and monthly ratings. */
    String indexTechnical(String slug) {
        Index x = d.index(i -> i.slug, slug);
        if (x == null) return null;
        StringBuilder b = new StringBuilder("<h1>").append(x.name).append(" Components Technical</h1>\n")
                .append("<div class=\"js-table-wrapper common-table-comp scroll-view group-cells\"><table>\n")
                .append("<thead><tr><th>Name</th><th>Hourly</th><th>Daily</th><th>Weekly</th><th>Monthly</th></tr></thead><tbody>\n");
        for (Stock s : Nse.sorted(x.members, s -> true, java.util.Comparator.comparing(s -> s.shortName())))
            b.append("<tr><td class=\"col-name\"><a class=\"js-instrument-page-link\" href=\"/equities/").append(s.slug())
                    .append("\">").append(html(s.shortName())).append("</a></td><td class=\"col-technical_hour\">")
                    .append(label(s, 4)).append("</td><td class=\"col-technical_day\">").append(label(s, 6))
                    .append("</td><td class=\"col-technical_week\">").append(label(s, 7))
                    .append("</td><td class=\"col-technical_month\">").append(label(s, 8)).append("</td></tr>\n");
        return page(x.name + " Technical", b.append("</tbody></table></div>").toString());
    }

    static String label(Stock s, int k) {
        return LABEL[s.score(k) + 2];
    }

    /** in.investing.com /equities/{name}: the quote and the 19 data items, in the order the app reads them. */
    String equity(Stock s) {
        Double pe = s.pe();
        double mid = (s.r.d("high52") + s.r.d("low52")) / 2, shares = s.r.d("sharesCr") * 1e7;
        String[][] items = {{"Day's Range", us(s.low) + " - " + us(s.high)},
                {"52 wk Range", us(s.r.d("low52")) + " - " + us(s.r.d("high52"))}, {"Prev. Close", us(s.prev)},
                {"Open", us(s.open)}, {"Volume", String.format(Locale.US, "%,d", s.vol)}, {"Average Vol. (3m)", Fmt.big(s.vol * 1.08)},
                {"1-Year Change", Fmt.p((s.last - mid) * 100 / mid) + "%"}, {"Market Cap", Fmt.big(s.mcapRupees())},
                {"Beta", Fmt.p((s.r.d("high52") - s.r.d("low52")) / s.last)}, {"P/E Ratio", pe == null ? "-" : Fmt.p(pe)},
                {"Type", "Equity"}, {"Market", "India"}, {"ISIN", s.r.s("isin")}, {"Symbol", s.sym},
                {"Shares Outstanding", String.format(Locale.US, "%,d", Math.round(shares))}, {"Turnover", Fmt.big(s.value())},
                {"EPS", pe == null ? "-" : Fmt.p(s.last / pe)}, {"Dividend (Yield)", "-"}, {"Next Earnings Date", "-"}};
        StringBuilder b = new StringBuilder("<h1 class=\"main-title\">").append(html(s.company)).append(" (").append(s.sym)
                .append(")</h1>\n<div><span class=\"last-price-value\">").append(us(s.last))
                .append("</span> <span class=\"last-diff-value\">").append(Fmt.signed(s.change()))
                .append("</span> <span class=\"last-diff-percent\">(").append(Fmt.signed(s.pChange()))
                .append("%)</span></div>\n<div><span class=\"js-streamable-element text\">Real-time Data</span>")
                .append("<div class=\"inbetween\"><span class=\"text\">").append(d.market.getProperty("investingStatus"))
                .append("</span></div></div>\n<dl>");
        for (String[] it : items)
            b.append("<div class=\"common-data-item\"><dt class=\"common-data-label\">").append(it[0])
                    .append("</dt><dd class=\"common-data-details\">").append(html(it[1])).append("</dd></div>\n");
        b.append("</dl>\n<div class=\"forecast-box\"><div class=\"title js-forecast-box-label\">").append(label(s, 6))
                .append("</div></div>");
        return page(s.company + " Stock Price", b.toString());
    }

    /** in.investing.com /equities/{name}-technical?timeFrame=F: ratings, moving averages, indicators, pivot points. */
    String technical(Stock s, String frame) {
        int k = java.util.Arrays.asList(FRAMES).indexOf(frame == null ? "86400" : frame);
        if (k < 0) return null;
        double f = SCALE[k], c = s.last, e = s.score(k) / 2.0 + ((s.sym.hashCode() & 0xff) / 255.0 - 0.5) * 0.2;
        int[] ma = new int[2], ind = new int[3];
        StringBuilder mas = new StringBuilder("<tr><th>Period</th><th>Simple</th><th>Exponential</th></tr>\n");
        int[] periods = {5, 10, 20, 50, 100, 200};
        for (int i = 0; i < periods.length; i++) {
            mas.append("<tr><td class=\"col-title\">MA").append(periods[i]).append("</td>");
            for (int x = 0; x < 2; x++) {
                double v = c * (1 + 0.004 * f * Math.sqrt(periods[i]) * (-0.75 + 0.3 * i + 0.1 * x - e));
                boolean buy = v < c;
                ma[buy ? 0 : 1]++;
                mas.append("<td class=\"col-").append(x == 0 ? "simple" : "exponential").append("\"><span class=\"amount\">")
                        .append(us(v)).append("</span><span class=\"u-txt-align-end\">").append(buy ? "Buy" : "Sell")
                        .append("</span></td>");
            }
            mas.append("</tr>\n");
        }
        String[] names = {"RSI(14)", "STOCH(9,6)", "STOCHRSI(14)", "MACD(12,26)", "ADX(14)", "Williams %R", "CCI(14)",
                "ATR(14)", "Highs/Lows(14)", "Ultimate Oscillator", "ROC", "Bull/Bear Power(13)"};
        double[] vals = {50 + 22 * e, 50 + 38 * e, 50 + 45 * e, c * 0.003 * f * e, 18 + 16 * Math.abs(e), -50 + 42 * e,
                160 * e, (s.high - s.low) * f * 0.7, c * 0.002 * f * e, 50 + 16 * e, 2.4 * f * e, c * 0.005 * f * e};
        StringBuilder inds = new StringBuilder("<tr><th>Name</th><th>Value</th><th>Action</th></tr>\n");
        for (int i = 0, j = 0; i < names.length; i++) {
            String act;
            if (i == 7) act = (s.high - s.low) / c > 0.02 ? "High Volatility" : "Less Volatility";
            else {
                double th = -0.7 + 0.14 * j++;
                act = e > th + 0.2 ? "Buy" : e < th - 0.2 ? "Sell" : "Neutral";
                ind[act.equals("Buy") ? 0 : act.equals("Sell") ? 1 : 2]++;
            }
            inds.append("<tr><td class=\"col-title\">").append(names[i]).append("</td><td class=\"col-amount\"><span class=\"text\">")
                    .append(String.format(Locale.ROOT, "%.3f", vals[i])).append("</span></td><td class=\"col-sentiment\"><span class=\"text\">")
                    .append(act).append("</span></td></tr>\n");
        }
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
            pivots.append("<tr><td class=\"col-name\">").append(pivNames[i]).append("</td>");
            for (int j = 0; j < cols.length; j++)
                pivots.append("<td class=\"col-").append(cols[j]).append("\">")
                        .append(Double.isNaN(piv[i][j]) ? "-" : us(piv[i][j])).append("</td>");
            pivots.append("</tr>\n");
        }
        String body = "<h1 class=\"main-title\">" + html(s.company) + " (" + s.sym + ") Technical Analysis</h1>\n"
                + "<div class=\"forecast-box\"><div class=\"title js-forecast-box-label\">" + LABEL[s.score(k) + 2] + "</div></div>\n"
                + "<table class=\"common-table-comp e-technical-summary-table\"><tr><th>Type</th><th>Sell</th><th>Neutral</th>"
                + "<th>Buy</th><th>Action</th></tr>\n" + summary("Moving Averages:", ma[1], 0, ma[0], 10, 4)
                + summary("Technical Indicators:", ind[1], ind[2], ind[0], 8, 3) + "</table>\n"
                + sentiment(ma[0], 0, ma[1]) + sentiment(ind[0], ind[2], ind[1])
                + "<div class=\"common-table-scroller js-table-wrapper\"><table class=\"common-table medium is-th-nowrap js-streamable-table\">\n"
                + pivots + "</table></div>\n<div class=\"common-table-scroller js-table-wrapper\"><table>\n" + mas
                + "</table></div>\n<div class=\"common-table-scroller js-table-wrapper\"><table>\n" + inds + "</table></div>";
        return page(s.company + " Technical Analysis", body);
    }

    static String summary(String title, int sell, int neutral, int buy, int strong, int plain) {
        int diff = buy - sell;
        int score = diff >= strong ? 4 : diff >= plain ? 3 : diff <= -strong ? 0 : diff <= -plain ? 1 : 2;
        return "<tr><td class=\"col-title\">" + title + "</td><td class=\"col-sell\">" + sell + "</td><td class=\"col-natural\">"
                + neutral + "</td><td class=\"col-buy\">" + buy + "</td><td class=\"col-action\">" + LABEL[score] + "</td></tr>\n";
    }

    static String sentiment(int buy, int neutral, int sell) {
        return "<div class=\"common-table-comp e-sentiment-table\"><span class=\"buy\">Buy: " + buy
                + "</span> <span class=\"neutral\">Neutral: " + neutral + "</span> <span class=\"sell\">Sell: " + sell + "</span></div>\n";
    }

    /** play.google.com /store/apps/details?id=P: "Additional information" with two nested .htlgb per item, so the 8th is the version. */
    String playDetails(Row a, String version) {
        String[][] info = {{"Updated", a.s("updated")}, {"Size", "Varies with device"}, {"Installs", a.s("installs")},
                {"Current Version", version}, {"Requires Android", "5.0 and up"}, {"Offered By", "SAMPLE-DEV"}};
        StringBuilder b = new StringBuilder("<h1 class=\"AHFaub\"><span>").append(html(a.s("title"))).append("</span></h1>\n")
                .append("<div class=\"DWPxHb\"><span>").append(html(a.s("title"))).append(" by SAMPLE-DEV.</span></div>\n")
                .append("<h2>What's New</h2><div class=\"DWPxHb\"><span>").append(html(a.s("changelog"))).append("</span></div>\n")
                .append("<h2>Additional Information</h2><div class=\"IxB2fe\">\n");
        for (String[] it : info)
            b.append("<div class=\"hAyfc\"><div class=\"BgcNfc\">").append(it[0]).append("</div><span class=\"htlgb\">")
                    .append("<div class=\"IQ1z0d\"><span class=\"htlgb\">").append(html(it[1])).append("</span></div></span></div>\n");
        return page(a.s("title") + " - Apps on Google Play", b.append("</div>").toString());
    }

    /** play.google.com /store/apps/developer?id=SAMPLE-DEV: one card per app, three .b8cIId each, the price span only when paid. */
    String playDeveloper() {
        StringBuilder b = new StringBuilder("<h1>SAMPLE-DEV</h1>\n");
        for (Row a : d.apps) {
            b.append("<div class=\"Vpfmgd\"><div class=\"kJ9uy\"><img data-src=\"https://play-lh.googleusercontent.com")
                    .append(a.s("icon")).append("\" alt=\"\"></div>\n<div class=\"b8cIId\"><a href=\"https://play.google.com")
                    .append("/store/apps/details?id=").append(a.s("package")).append("\"><div class=\"WsMG1c\">")
                    .append(html(a.s("title"))).append("</div></a></div>\n<div class=\"b8cIId\"><a href=\"https://play.google.com")
                    .append("/store/apps/developer?id=SAMPLE-DEV\"><div class=\"KoLSrc\">SAMPLE-DEV</div></a></div>\n")
                    .append("<div class=\"b8cIId\"><div class=\"d1ZeLc\">").append(html(a.s("changelog"))).append("</div></div>\n")
                    .append("<div class=\"Z2nl8b\"><div aria-label=\"Rated ").append(a.s("rating"))
                    .append(" stars out of five stars\" role=\"img\"></div></div>");
            if (!a.s("price").equals("-")) b.append("<span class=\"VfPpfd\">").append(a.s("price")).append("</span>");
            b.append("</div>\n");
        }
        return page("Android Apps by SAMPLE-DEV on Google Play", b.toString());
    }

    /** A 48x48 PNG of one colour (RRGGBB). */
    static byte[] icon(String rgb) throws java.io.IOException {
        int c = Integer.parseInt(rgb, 16);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < 48; y++) {
                z.write(0);
                for (int x = 0; x < 48; x++) z.write(new byte[] {(byte) (c >> 16), (byte) (c >> 8), (byte) c});
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(48).putInt(48).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
