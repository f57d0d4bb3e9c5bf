// Part of the local stand-in for the outside web the app reads (see WebStandIn): the tables it answers from
// (stubs/web/data/*.tsv and market.properties) and the numbers derived from them.
package stubs.web;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.function.Function;

final class Data {
    /** One row of a TSV file, by column name. */
    @SuppressWarnings("serial")
    static final class Row extends HashMap<String, String> {
        String s(String col) {
            String v = get(col);
            if (v == null) throw new IllegalArgumentException("no column " + col);
            return v;
        }

        double d(String col) {
            return Double.parseDouble(s(col));
        }
    }

    static final class Stock {
        final Row r;
        final String sym, company;
        final double open, high, low, prev, last;
        final long vol;

        Stock(Row r) {
            this.r = r;
            sym = r.s("symbol");
            company = r.s("company");
            open = r.d("open");
            high = r.d("high");
            low = r.d("low");
            prev = r.d("prevClose");
            last = r.d("last");
            vol = Long.parseLong(r.s("volume"));
        }

        double change() { return round2(last - prev); }
        double pChange() { return round2((last - prev) * 100 / prev); }
        boolean in(String code) { return ("," + r.s("indices") + ",").contains("," + code + ","); }
        boolean sme() { return r.s("series").startsWith("S"); }
        boolean fo() { return r.s("fo").equals("Y"); }
        /** null when the table has no P/E (a loss-making company). */
        Double pe() { return r.s("pe").isEmpty() ? null : r.d("pe"); }
        double vwap() { return round2((high + low + last) / 3); }
        double value() { return vol * vwap(); }
        double mcapRupees() { return last * r.d("sharesCr") * 1e7; }
        /** Technical rating -2..2 in time frame k (0..8: 60s, 5m, 15m, 30m, 1h, 5h, 1d, week, month). */
        int score(int k) { return "SsnbB".indexOf(r.s("tech").charAt(k)) - 2; }
        /** The in.investing.com page name: the company in lower case without "Ltd", words joined by '-'. */
        String slug() { return shortName().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", ""); }
        String shortName() { return company.replaceAll(" (Ltd|Limited)$", ""); }
    }

    static final class Index {
        final String code, name, slug, key;
        final double prev;
        final List<Stock> members = new ArrayList<>();

        Index(Row r, List<Stock> all) {
            code = r.s("code");
            name = r.s("name");
            slug = r.s("slug");
            key = r.s("key");
            prev = r.d("prevClose");
            for (Stock s : all) if (s.in(code)) members.add(s);
        }

        /** The members' mean change (equal weights). */
        double pChange() { return round2(members.stream().mapToDouble(s -> (s.last - s.prev) * 100 / s.prev).average().orElse(0)); }
        double last() { return round2(prev * (1 + pChange() / 100)); }
        double change() { return round2(last() - prev); }
        long volume() { return members.stream().mapToLong(s -> s.vol).sum(); }
    }

    final List<Stock> stocks = new ArrayList<>();
    final List<Index> indices = new ArrayList<>();
    final List<Row> apps, status;
    final Properties market = new Properties();

    Data(Path dir) throws IOException {
        for (Row r : table(dir.resolve("stocks.tsv"))) stocks.add(new Stock(r));
        for (Row r : table(dir.resolve("indices.tsv"))) indices.add(new Index(r, stocks));
        apps = table(dir.resolve("apps.tsv"));
        status = table(dir.resolve("app-status.tsv"));
        try (Reader in = Files.newBufferedReader(dir.resolve("market.properties"), StandardCharsets.UTF_8)) {
            market.load(in);
        }
    }

    /** A tab-separated file: '#' lines are comments, the first other line names the columns. */
    static List<Row> table(Path file) throws IOException {
        List<Row> rows = new ArrayList<>();
        String[] head = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            if (head == null) head = cells;
            else {
                Row r = new Row();
                for (int i = 0; i < head.length; i++) r.put(head[i], i < cells.length ? cells[i] : "");
                rows.add(r);
            }
        }
        return rows;
    }

    Stock stock(String sym) {
        return stocks.stream().filter(s -> s.sym.equalsIgnoreCase(sym.trim())).findFirst().orElse(null);
    }

    Stock stockBySlug(String slug) {
        return stocks.stream().filter(s -> s.slug().equals(slug)).findFirst().orElse(null);
    }

    /** The index whose field (name, slug, key or code) is id, case ignored. */
    Index index(Function<Index, String> field, String id) {
        return indices.stream().filter(x -> field.apply(x).equalsIgnoreCase(id)).findFirst().orElse(null);
    }

    Row app(String pkg) {
        return apps.stream().filter(a -> a.s("package").equals(pkg)).findFirst().orElse(null);
    }

    /** The NSE time stamp, e.g. "14-Jun-2024 15:30:00". */
    String stamp() {
        return market.getProperty("date") + " " + market.getProperty("time");
    }

    static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }
}
