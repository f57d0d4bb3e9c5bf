package app.utils;

import android.content.Context;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Helpers for SearchActivity: the symbol list bundled as an asset (one symbol a line) and the
 * connection that reads the NSE quote page.
 */
public class AppUtils {
    /** The symbols read by the last loadSymbols call. */
    public static ArrayList<String> symbolList = new ArrayList<>();

    /** Reads the asset into a new symbolList, one symbol per non-empty line. */
    public static void loadSymbols(Context context, String asset) {
        ArrayList<String> symbols = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    symbols.add(line);
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        symbolList = symbols;
    }

    /** The jsoup connection for url; the caller runs get() on it off the main thread. */
    public static Connection fetchDocument(String url) {
        return Jsoup.connect(url);
    }
}
