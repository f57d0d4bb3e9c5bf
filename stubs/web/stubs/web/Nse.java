// Part of the local stand-in for the outside web the app reads (see WebStandIn): the JSON of www.nseindia.com, the
// older quote page and P/E details of www1.nseindia.com, the status and symbol lists; computed from the data tables.
package stubs.web;

import static stubs.web.Fmt.obj;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import stubs.web.Data.Index;
import stubs.web.Data.Stock;

final class Nse {
    private final Data d;

    Nse(Data d) {
        this.d = d;
    }

    /** /api/equity-stockIndices?index=NAME: row 0 is the index, then its members by % change, highest first. */
    String stockIndices(String name) {
        Index x = d.index(i -> i.name, name);
        if (x == null) return null;
        List<Object> rows = new ArrayList<>();
        rows.add(obj("symbol", x.name, "lastPrice", x.last(), "change", x.change(), "pChange", x.pChange(),
                "totalTradedVolume", x.volume()));
        for (Stock s : sorted(x.members, s -> true, Comparator.comparingDouble(Stock::pChange).reversed()))
            rows.add(obj("symbol", s.sym, "open", s.open, "lastPrice", s.last, "previousClose", s.prev,
                    "change", s.change(), "pChange", s.pChange(), "totalTradedVolume", s.vol));
        return obj("name", x.name, "timestamp", d.stamp(), "data", rows, "metadata", obj("indexName", x.name,
                "last", x.last(), "previousClose", x.prev, "change", x.change(), "percChange", x.pChange(),
                "totalTradedVolume", x.volume())).json();
    }

    /** /api/live-analysis-variations?index=gainers|loosers: per NSE key, the members that rose (fell), biggest move first. */
    String variations(String kind) {
        boolean up = kind.equals("gainers");
        if (!up && !kind.equals("loosers")) return null;
        Comparator<Stock> c = Comparator.comparingDouble(Stock::pChange);
        List<Object> kv = new ArrayList<>();
        for (Index x : d.indices) {
            if (x.key.equals("-")) continue;
            List<Object> rows = new ArrayList<>();
            for (Stock s : sorted(x.members, s -> up ? s.pChange() > 0 : s.pChange() < 0, up ? c.reversed() : c))
                rows.add(obj("symbol", s.sym, "ltp", s.last, "prev_price", s.prev, "net_price", s.pChange(),
                        "trade_quantity", s.vol));
            kv.addAll(List.of(x.key, obj("data", rows, "timestamp", d.stamp())));
        }
        return obj(kv.toArray()).json();
    }

    /** /api/live-analysis-most-active-securities?index=value|volume: the 20 main-board stocks most traded by value (volume). */
    String mostActive(String by) {
        boolean value = by.equals("value");
        if (!value && !by.equals("volume")) return null;
        List<Object> rows = new ArrayList<>();
        for (Stock s : sorted(d.stocks, s -> !s.sme(), Comparator.comparingDouble((Stock s) -> value ? s.value() : s.vol).reversed()))
            if (rows.size() < 20)
                rows.add(obj("symbol", s.sym, "lastPrice", s.last, "pChange", s.pChange(), "totalTradedVolume", s.vol,
                        "totalTradedValue", s.value()));
        return obj("data", rows, "timestamp", d.stamp()).json();
    }

    /** /api/market-data-pre-open?key=NIFTY|BANKNIFTY|SME|FO|OTHERS|ALL: the stocks at their opening price (IEP), best first. */
    String preOpen(String key) {
        Index x = d.index(i -> i.key, key);
        Predicate<Stock> p = switch (key) {
            case "SME" -> Stock::sme;
            case "FO" -> Stock::fo;
            case "OTHERS" -> s -> !s.sme() && !s.fo();
            case "ALL" -> s -> true;
            default -> s -> x != null && s.in(x.code);
        };
        List<Object> rows = new ArrayList<>();
        for (Stock s : sorted(d.stocks, p, Comparator.comparingDouble((Stock s) -> s.open / s.prev).reversed())) {
            double ch = Data.round2(s.open - s.prev);
            rows.add(obj("metadata", obj("symbol", s.sym, "iep", s.open, "change", ch, "pChange", ch * 100 / s.prev,
                    "previousClose", s.prev, "finalQuantity", s.vol / 40)));
        }
        return obj("data", rows, "timestamp", d.market.getProperty("date") + " " + d.market.getProperty("preOpenTime")).json();
    }

    /** /api/quote-equity?symbol=S (upper case; else 404) and the same with &section=trade_info (order book, trade info). */
    String quote(String sym, String section) {
        Stock s = d.stock(sym);
        if (s == null || !sym.equals(sym.toUpperCase())) return null;
        if ("trade_info".equals(section)) {
            List<Object> bid = new ArrayList<>(), ask = new ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                // The order book is made up rather than read from pending orders as on NSE: five
                // levels 0.05 apart on either side of the last price, with quantities from bidQty
                // and askQty that depend only on the day's volume and the level. The totals come
                // from total(), which splits an eighth of the volume by the day's change.
                bid.add(obj("price", s.last - 0.05 * i, "quantity", bidQty(s, i)));
                ask.add(obj("price", s.last + 0.05 * i, "quantity", askQty(s, i)));
            }
            double mcapCr = s.mcapRupees() / 1e7;
            return obj("marketDeptOrderBook", obj("totalBuyQuantity", total(s, true), "totalSellQuantity", total(s, false),
                    "bid", bid, "ask", ask, "tradeInfo", obj("totalTradedVolume", s.vol, "totalTradedValue", s.value() / 1e5,
                            "ffmc", mcapCr * 55))).json();
        }
        Double pe = s.pe();
        List<Object> meta = new ArrayList<>(List.of("series", s.r.s("series"), "symbol", s.sym, "isin", s.r.s("isin"),
                "lastUpdateTime", d.stamp()));
        if (pe != null) meta.addAll(List.of("pdSectorInd", s.r.s("sector"), "pdSymbolPe", pe, "pdSectorPe", sectorPe(s)));
        // The circuit limits are always 20% on either side of the previous close, whereas NSE sets
        // a band for each stock, and many of those bands are narrower than 20%.
        return obj("info", obj("symbol", s.sym, "companyName", s.company),
                "metadata", obj(meta.toArray()), "securityInfo", obj("faceValue", s.r.d("faceValue")),
                "priceInfo", obj("lastPrice", s.last, "change", s.change(), "pChange", s.pChange(), "previousClose", s.prev,
                        "open", s.open, "close", s.last, "vwap", s.vwap(), "lowerCP", Fmt.p(s.prev * 0.8),
                        "upperCP", Fmt.p(s.prev * 1.2), "intraDayHighLow", obj("min", s.low, "max", s.high),
                        "weekHighLow", obj("min", s.r.d("low52"), "minDate", s.r.s("low52Date"), "max", s.r.d("high52"),
                                "maxDate", s.r.s("high52Date")))).json();
    }

    static long bidQty(Stock s, int i) {
        return (s.vol / 997 + 13) * i % 5000 + 1;
    }

    static long askQty(Stock s, int i) {
        return (s.vol / 1009 + 7) * (i + 1) % 5000 + 1;
    }

    /** Pending buy (sell) quantity: more buyers when the price rose. */
    static long total(Stock s, boolean buy) {
        double up = 0.5 + Math.max(-0.4, Math.min(0.4, s.pChange() / 10));
        return Math.round(s.vol * (buy ? up : 1 - up) / 8);
    }

    /** The older quote page: text/html, the JSON in div#responseDiv; an unknown symbol gives an empty data list. */
    String getQuotePage(String sym) {
        Stock s = d.stock(sym);
        List<Object> data = new ArrayList<>();
        if (s != null) {
            List<Object> kv = new ArrayList<>(List.of("symbol", s.sym, "companyName", s.company, "isinCode", s.r.s("isin"),
                    "series", s.r.s("series"), "lastPrice", Fmt.in(s.last, 2), "change", Fmt.in(s.change(), 2),
                    "pChange", Fmt.in(s.pChange(), 2), "previousClose", Fmt.in(s.prev, 2), "open", Fmt.in(s.open, 2),
                    "dayHigh", Fmt.in(s.high, 2), "dayLow", Fmt.in(s.low, 2), "closePrice", Fmt.in(s.last, 2),
                    "averagePrice", Fmt.in(s.vwap(), 2), "totalTradedVolume", Fmt.in(s.vol, 0),
                    "totalTradedValue", Fmt.in(s.value() / 1e5, 2), "cm_ffm", Fmt.in(s.mcapRupees() * 0.55 / 1e7, 2),
                    "high52", Fmt.in(s.r.d("high52"), 2), "low52", Fmt.in(s.r.d("low52"), 2),
                    "cm_adj_high_dt", Fmt.shortDate(s.r.s("high52Date")), "cm_adj_low_dt", Fmt.shortDate(s.r.s("low52Date")),
                    "pricebandupper", Fmt.in(s.prev * 1.2, 2), "pricebandlower", Fmt.in(s.prev * 0.8, 2),
                    "faceValue", Fmt.in(s.r.d("faceValue"), 2), "totalBuyQuantity", Fmt.in(total(s, true), 0),
                    "totalSellQuantity", Fmt.in(total(s, false), 0)));
            for (int i = 1; i <= 5; i++)
                kv.addAll(List.of("buyPrice" + i, Fmt.in(s.last - 0.05 * i, 2), "buyQuantity" + i, Fmt.in(bidQty(s, i), 0),
                        "sellPrice" + i, Fmt.in(s.last + 0.05 * i, 2), "sellQuantity" + i, Fmt.in(askQty(s, i), 0)));
            data.add(obj(kv.toArray()));
        }
        String json = obj("data", data, "lastUpdateTime", d.stamp()).json();
        return Pages.page("Get Quote", "<div id=\"responseDiv\" style=\"display:none\">" + Fmt.html(json) + "</div>");
    }

    /** getPEDetails.jsp: {"sector","sectorPE","PE"} as strings; the sector P/E is the mean of the sector's P/Es. */
    String peDetails(String sym) {
        Stock s = d.stock(sym);
        if (s == null) return null;
        Double pe = s.pe();
        return obj("sector", s.r.s("sector"), "sectorPE", Fmt.p(sectorPe(s)), "PE", pe == null ? "-" : Fmt.p(pe)).json();
    }

    double sectorPe(Stock s) {
        return d.stocks.stream().filter(o -> o.r.s("sector").equals(s.r.s("sector")) && o.pe() != null)
                .mapToDouble(Stock::pe).average().orElse(0);
    }

    /** The symbol list: {"data":[{"SYMBOLS":"..."},...]} in alphabetical order. */
    String symbols() {
        return obj("data", d.stocks.stream().map(s -> s.sym).sorted().map(sym -> (Object) obj("SYMBOLS", sym)).toList()).json();
    }

    /** status.example: {"data":[{"apppackage","status","url"}]}; override: package to status (null: leave the entry out). */
    String appStatus(Map<String, String> override) {
        List<Object> rows = new ArrayList<>();
        for (Data.Row r : d.status) {
            String pkg = r.s("apppackage"), st = override.containsKey(pkg) ? override.get(pkg) : r.s("status");
            if (st != null) rows.add(obj("apppackage", pkg, "status", st, "url", r.s("url")));
        }
        return obj("data", rows).json();
    }

    static List<Stock> sorted(List<Stock> l, Predicate<Stock> keep, Comparator<Stock> c) {
        List<Stock> out = new ArrayList<>(l.stream().filter(keep).toList());
        out.sort(c.thenComparing(s -> s.sym));
        return out;
    }
}
