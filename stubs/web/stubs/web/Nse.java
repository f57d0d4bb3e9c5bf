// Part of the local stand-in for the outside web the app reads (see WebStandIn): the answers of www.nseindia.com
// (JSON API) and www1.nseindia.com (the older quote page and P/E details), computed from the stock table.
package stubs.web;

import static stubs.web.Fmt.arr;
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
        rows.add(obj("priority", 1, "symbol", x.name, "open", x.prev, "lastPrice", x.last(), "previousClose", x.prev,
                "change", x.change(), "pChange", x.pChange(), "totalTradedVolume", x.volume(), "lastUpdateTime", d.stamp()));
        for (Stock s : sorted(x.members, s -> true, Comparator.comparingDouble(Stock::pChange).reversed()))
            rows.add(obj("priority", 0, "symbol", s.sym, "identifier", s.sym + s.r.s("series") + "N", "open", s.open,
                    "dayHigh", s.high, "dayLow", s.low, "lastPrice", s.last, "previousClose", s.prev, "change", s.change(),
                    "pChange", s.pChange(), "totalTradedVolume", s.vol, "totalTradedValue", s.value(),
                    "yearHigh", s.r.d("high52"), "yearLow", s.r.d("low52"), "lastUpdateTime", d.stamp()));
        return obj("name", x.name, "advance", obj("advances", count(x.members, 1), "declines", count(x.members, -1),
                        "unchanged", count(x.members, 0)), "timestamp", d.stamp(), "data", rows,
                "metadata", obj("indexName", x.name, "open", x.prev, "last", x.last(), "previousClose", x.prev,
                        "change", x.change(), "percChange", x.pChange(), "totalTradedVolume", x.volume(),
                        "timeVal", d.stamp())).json();
    }

    /** /api/live-analysis-variations?index=gainers|loosers: per NSE key, the members that rose (fell), biggest move first. */
    String variations(String kind) {
        boolean up = kind.equals("gainers");
        if (!up && !kind.equals("loosers")) return null;
        List<Object> kv = new ArrayList<>();
        for (Index x : d.indices) {
            if (x.key.equals("-")) continue;
            Comparator<Stock> c = Comparator.comparingDouble(Stock::pChange);
            List<Object> rows = new ArrayList<>();
            for (Stock s : sorted(x.members, s -> up ? s.pChange() > 0 : s.pChange() < 0, up ? c.reversed() : c))
                rows.add(obj("symbol", s.sym, "series", s.r.s("series"), "open_price", s.open, "high_price", s.high,
                        "low_price", s.low, "ltp", s.last, "prev_price", s.prev, "net_price", s.pChange(),
                        "trade_quantity", s.vol, "turnover", Data.round2(s.value() / 1e5), "perChange", s.pChange()));
            kv.add(x.key);
            kv.add(obj("data", rows, "timestamp", d.stamp()));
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
                rows.add(obj("symbol", s.sym, "identifier", s.sym + s.r.s("series") + "N", "lastPrice", s.last,
                        "pChange", s.pChange(), "change", s.change(), "previousClose", s.prev,
                        "totalTradedVolume", s.vol, "totalTradedValue", s.value(), "lastUpdateTime", d.stamp()));
        return obj("data", rows, "timestamp", d.stamp()).json();
    }

    /** /api/market-data-pre-open?key=NIFTY|BANKNIFTY|SME|FO|OTHERS|ALL: the key's stocks at their opening price (IEP). */
    String preOpen(String key) {
        Index x = d.index(i -> i.key, key);
        Predicate<Stock> p = switch (key) {
            case "SME" -> Stock::sme;
            case "FO" -> Stock::fo;
            case "OTHERS" -> s -> !s.sme() && !s.fo();
            case "ALL" -> s -> true;
            default -> x != null ? s -> s.in(x.code) : s -> false;
        };
        List<Object> rows = new ArrayList<>();
        int adv = 0, dec = 0;
        for (Stock s : sorted(d.stocks, p, Comparator.comparingDouble((Stock s) -> s.open / s.prev).reversed())) {
            double ch = Data.round2(s.open - s.prev), pc = Data.round2(ch * 100 / s.prev);
            adv += pc > 0 ? 1 : 0;
            dec += pc < 0 ? 1 : 0;
            long qty = s.vol / 40;
            rows.add(obj("metadata", obj("symbol", s.sym, "identifier", s.sym, "purpose", null, "lastPrice", s.open,
                    "change", ch, "pChange", pc, "previousClose", s.prev, "iep", s.open, "finalQuantity", qty,
                    "totalTurnover", Data.round2(qty * s.open), "marketCap", Data.round2(s.mcapRupees() / 1e5),
                    "yearHigh", s.r.d("high52"), "yearLow", s.r.d("low52")), "detail", obj("preOpenMarket",
                    obj("IEP", s.open, "totalTradedVolume", qty, "lastUpdateTime", d.market.getProperty("date") + " "
                            + d.market.getProperty("preOpenTime")))));
        }
        return obj("declines", dec, "unchanged", rows.size() - adv - dec, "data", rows, "advances", adv).json();
    }

    /** /api/quote-equity?symbol=S (the quote) and &section=trade_info (order book and trade info). */
    String quote(String sym, String section) {
        Stock s = d.stock(sym);
        if (s == null || !sym.equals(sym.toUpperCase())) return null;
        if ("trade_info".equals(section)) {
            double up = 0.5 + Math.max(-0.4, Math.min(0.4, s.pChange() / 10));
            List<Object> bid = new ArrayList<>(), ask = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                bid.add(obj("price", Data.round2(s.last - 0.05 * (i + 1)), "quantity", (s.vol / 997 + 13) * (i + 1) % 5000 + 1));
                ask.add(obj("price", Data.round2(s.last + 0.05 * (i + 1)), "quantity", (s.vol / 1009 + 7) * (i + 2) % 5000 + 1));
            }
            double mcapCr = s.mcapRupees() / 1e7;
            return obj("noBlockDeals", true, "marketDeptOrderBook", obj("totalBuyQuantity", Math.round(s.vol * up / 8),
                    "totalSellQuantity", Math.round(s.vol * (1 - up) / 8), "bid", bid, "ask", ask,
                    "tradeInfo", obj("totalTradedVolume", s.vol, "totalTradedValue", Data.round2(s.value() / 1e5),
                            "totalMarketCap", Data.round2(mcapCr * 100), "ffmc", Data.round2(mcapCr * 55), "impactCost", 0.02))).json();
        }
        Double pe = s.pe();
        List<Object> meta = new ArrayList<>(List.of("series", s.r.s("series"), "symbol", s.sym, "isin", s.r.s("isin"),
                "status", "Listed", "industry", s.r.s("sector"), "lastUpdateTime", d.stamp()));
        if (pe != null) meta.addAll(List.of("pdSectorInd", s.r.s("sector"), "pdSymbolPe", pe, "pdSectorPe", sectorPe(s)));
        return obj("info", obj("symbol", s.sym, "companyName", s.company, "industry", s.r.s("sector"), "isFNOSec", s.fo(),
                        "identifier", s.sym + s.r.s("series") + "N"),
                "metadata", obj(meta.toArray()),
                "securityInfo", obj("boardStatus", "Main", "tradingStatus", "Active", "faceValue", s.r.d("faceValue")),
                "priceInfo", obj("lastPrice", s.last, "change", s.change(), "pChange", s.pChange(), "previousClose", s.prev,
                        "open", s.open, "close", s.last, "vwap", s.vwap(), "lowerCP", Fmt.p(s.prev * 0.8),
                        "upperCP", Fmt.p(s.prev * 1.2), "pPriceBand", "20", "basePrice", s.prev,
                        "intraDayHighLow", obj("min", s.low, "max", s.high, "value", s.last),
                        "weekHighLow", obj("min", s.r.d("low52"), "minDate", s.r.s("low52Date"), "max", s.r.d("high52"),
                                "maxDate", s.r.s("high52Date"), "value", s.last))).json();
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
                    "faceValue", Fmt.in(s.r.d("faceValue"), 2)));
            double up = 0.5 + Math.max(-0.4, Math.min(0.4, s.pChange() / 10));
            for (int i = 1; i <= 5; i++) {
                kv.addAll(List.of("buyPrice" + i, Fmt.in(s.last - 0.05 * i, 2), "buyQuantity" + i, Fmt.in((s.vol / 997 + 13) * i % 5000 + 1, 0),
                        "sellPrice" + i, Fmt.in(s.last + 0.05 * i, 2), "sellQuantity" + i, Fmt.in((s.vol / 1009 + 7) * (i + 1) % 5000 + 1, 0)));
            }
            kv.addAll(List.of("totalBuyQuantity", Fmt.in(Math.round(s.vol * up / 8), 0),
                    "totalSellQuantity", Fmt.in(Math.round(s.vol * (1 - up) / 8), 0)));
            data.add(obj(kv.toArray()));
        }
        String json = obj("tradedDate", d.market.getProperty("date"), "data", data, "optLink", "",
                "lastUpdateTime", d.stamp()).json();
        return "<html><head><title>Get Quote</title></head><body><div id=\"responseDiv\" style=\"display:none\">"
                + Fmt.html(json) + "</div></body></html>";
    }

    /** getPEDetails.jsp: {"sector","sectorPE","PE"} as strings; the sector P/E is the mean of the sector's P/Es. */
    String peDetails(String sym) {
        Stock s = d.stock(sym);
        if (s == null) return null;
        Double pe = s.pe();
        return obj("sector", s.r.s("sector"), "sectorPE", Fmt.p(sectorPe(s)), "PE", pe == null ? "-" : Fmt.p(pe)).json();
    }

    double sectorPe(Stock s) {
        return Data.round2(d.stocks.stream().filter(o -> o.r.s("sector").equals(s.r.s("sector")) && o.pe() != null)
                .mapToDouble(Stock::pe).average().orElse(0));
    }

    /** The symbol list: {"data":[{"SYMBOLS":"..."},...]} in alphabetical order. */
    String symbols() {
        List<Object> rows = new ArrayList<>();
        d.stocks.stream().map(s -> s.sym).sorted().forEach(sym -> rows.add(obj("SYMBOLS", sym)));
        return obj("data", rows).json();
    }

    /** status.example: {"data":[{"apppackage","status","url"}]}, with the overrides of WebStandIn applied. */
    String appStatus(Map<String, String> override) {
        List<Object> rows = new ArrayList<>();
        for (Data.Row r : d.status) {
            String pkg = r.s("apppackage"), st = override.containsKey(pkg) ? override.get(pkg) : r.s("status");
            if (st != null) rows.add(obj("apppackage", pkg, "status", st, "url", r.s("url")));
        }
        return obj("data", rows).json();
    }

    static int count(List<Stock> l, int sign) {
        return (int) l.stream().filter(s -> Math.signum(s.pChange()) == sign).count();
    }

    static List<Stock> sorted(List<Stock> l, Predicate<Stock> keep, Comparator<Stock> c) {
        List<Stock> out = new ArrayList<>(l.stream().filter(keep).toList());
        out.sort(c.thenComparing(s -> s.sym));
        return out;
    }
}
