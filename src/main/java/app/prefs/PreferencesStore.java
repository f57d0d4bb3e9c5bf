package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The app's stored settings: the data channel chosen in Setting and the downloaded symbol list.
 */
public class PreferencesStore {
    public SharedPreferences prefs;

    public PreferencesStore(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /** "NSE" (the default) or "OTH". */
    public String getDataChannel() {
        return prefs.getString("data_channel", "NSE");
    }

    /** The stored symbols, or an empty list when none are stored. */
    public ArrayList<String> loadStocks() {
        ArrayList<String> stocks = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString("stocks", "[]"));
            for (int i = 0; i < array.length(); i++) {
                stocks.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stocks;
    }

    public void saveStocks(ArrayList<String> stocks) {
        prefs.edit().putString("stocks", new JSONArray(stocks).toString()).apply();
    }
}
