/*
 * Shows one market index and its member stocks. A background task downloads a JSON document, fills
 * the index header strings and builds a fresh list of ScripInfo rows. Its UI-thread half then
 * attaches a new adapter and colours the header green, red or grey by the sign of the change.
 * Loads start when the view is created and on each swipe, a swipe only when a network is active.
 * The task and fragment share the header strings and stockList, which are written in the
 * background and read on the UI thread, while onStockClick opens a dialog whose two entries launch
 * the info or chart screen for a symbol.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listeners.StockActionListener;
import app.network.HttpFetcher;
import app.model.ScripInfo;
import app.stocks.ui.QuoteAdapter;
import com.lorlerel.Rangebreakout.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndicesFragment extends androidx.fragment.app.Fragment implements StockActionListener {
    // Network URLs
    public String url = "https://www.nseindia.com/api/equity-stockIndices?index=";
    /**
     * Already URL-encoded (%20 for spaces) because onCreateView appends it to the query string as
     * is.
     */
    public String indexParam = "NIFTY%20FINANCIAL%20SERVICES";

    // Dynamic data fields
    public String timestamp;
    /**
     * Set by the background task and read in onPostExecute; each keeps its last parsed value, or
     * null, when a later header fails partway.
     */
    public String indexName;
    public String lastPrice;
    public String change, percentChange, totalVolume;

    // UI components
    public TextView indexNameView, lastPriceView, percentChangeView, changeView, volumeView, timeView, trendLine;
    public View trendView;

    // List and adapter
    public List<ScripInfo> stockList = new ArrayList<>();
    public RecyclerView recyclerView;
    public QuoteAdapter adapter;

    // Swipe to refresh
    public SwipeRefreshLayout swipeRefresh;

    // AsyncTask to fetch index and stock data
    public class FetchIndicesTask extends AsyncTask<String, Void, List<ScripInfo>> {
        /**
         * Each execute call runs one load, with onPreExecute and onPostExecute on the UI thread
         * and doInBackground on a worker; an AsyncTask instance runs only once, so every load
         * needs a new one.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Turns the spinner on for loads not started by a swipe, such as the first one from
            // onCreateView.
            swipeRefresh.setRefreshing(true);
        }

        @Override
        public List<ScripInfo> doInBackground(String... params) {
            try {
                HttpFetcher fetcher = new HttpFetcher();
                // params[0] is the full URL; a null response ends the load with null, which
                // onPostExecute treats as a failure.
                String response = fetcher.fetch(params[0]);
                if (response == null) return null;

                JSONObject root = new JSONObject(response);
                // The header has its own try, so a missing or malformed metadata block still lets
                // the stock rows load.
                try {
                    timestamp = root.getString("timestamp");
                    JSONObject meta = root.getJSONObject("metadata");
                    indexName = meta.getString("indexName");
                    // Formatting to two decimals with a "." separator, e.g. 19234.5 becomes "19234.50".
                    lastPrice = String.format(Locale.US, "%.2f", meta.getDouble("last"));
                    change = String.format(Locale.US, "%.2f", meta.getDouble("change"));
                    percentChange = String.format(Locale.US, "%.2f", meta.getDouble("percChange"));
                    // Volume is kept as whole digits, so 1234567 later shows as "Vol: 1234567
                    // shares".
                    totalVolume = String.valueOf(meta.getLong("totalTradedVolume"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Unlike the header, a missing data array throws to the outer catches and fails
                // the whole load.
                JSONArray data = root.getJSONArray("data");
                List<ScripInfo> fresh = new ArrayList<>();
                fresh.clear();

                // Start at 1, skipping the first row
                for (int i = 1; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    ScripInfo quote = new ScripInfo();

                    // A row lacking any of these fields is logged and left out, so the list can be
                    // shorter than data.length() - 1.
                    try {
                        // Each row takes the header timestamp, which still holds the previous
                        // load's value if this header lacked it.
                        quote.timestamp = timestamp;
                        quote.symbol = item.getString("symbol");
                        quote.volume = String.valueOf(item.getLong("totalTradedVolume"));
                        quote.lastPrice = String.format(Locale.US, "%.2f", item.getDouble("lastPrice"));
                        quote.percentChange = String.format(Locale.US, "%.2f", item.getDouble("pChange"));
                        quote.change = String.format(Locale.US, "%.2f", item.getDouble("change"));
                        fresh.add(quote);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Assigning the field here, on the worker thread, also makes the new list what
                // later attachAdapter calls in onCreateView and onRefresh show.
                return stockList = fresh;
            } catch (NullPointerException e) {
                e.printStackTrace();
                stopRefreshing();
            } catch (RuntimeException e) {
                e.printStackTrace();
                stopRefreshing();
            } catch (Exception e) {
                e.printStackTrace();
                stopRefreshing();
            }
            return null;
        }

        @Override
        public void onPostExecute(List<ScripInfo> result) {
            super.onPostExecute(result);
            // Every load ends here: a failed one (null) stops the spinner too
            stopRefreshing();
            // With a null result the adapter and header views keep the last successful load.
            if (result != null) {
                try {
                    attachAdapter(IndicesFragment.this, result);
                    indexNameView.setText(indexName);
                    lastPrice = lastPrice.replace(",", "");
                    lastPriceView.setText(lastPrice);
                    percentChangeView.setText(percentChange + " %");
                    changeView.setText(change);
                    volumeView.setText("Vol: " + totalVolume + " shares");

                    try {
                        // Only the text before the first space is shown, so a timestamp "A B"
                        // becomes "NSE:A"; a null timestamp throws here and is caught without
                        // skipping the colouring below.
                        String[] parts = timestamp.split(" ");
                        timeView.setText("NSE:" + parts[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The colour follows the two-decimal change text: exactly "0.00" is grey, any
                    // minus sign is red, anything else is green. A change of -0.001 formats as
                    // "-0.00" and so takes the red branch, and a null change throws into the outer
                    // catch.
                    if (change.equals("0.00")) {
                        trendLine.setBackgroundColor(Color.parseColor("#717171"));
                        percentChangeView.setTextColor(Color.parseColor("#717171"));
                        changeView.setTextColor(Color.parseColor("#717171"));
                        changeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (change.contains("-")) {
                        // Eight-digit strings carry alpha first, so "#fff7001e" is the same opaque
                        // red as "#f7001e" below.
                        trendLine.setBackgroundColor(Color.parseColor("#fff7001e"));
                        percentChangeView.setTextColor(Color.parseColor("#f7001e"));
                        changeView.setTextColor(Color.parseColor("#f7001e"));
                        changeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    } else {
                        trendLine.setBackgroundColor(Color.parseColor("#FF00D82B"));
                        changeView.setTextColor(Color.parseColor("#FF00D82B"));
                        percentChangeView.setTextColor(Color.parseColor("#FF00D82B"));
                        changeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }

                    // The list was attached first, so a view update above that throws still
                    // leaves it replaced.
                    stopRefreshing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Sets adapter with updated list
    public static void attachAdapter(IndicesFragment fragment, List<ScripInfo> data) {
        // A new adapter is built on every call instead of updating the old one, and the fragment
        // is handed in as its StockActionListener.
        fragment.adapter = new QuoteAdapter(fragment.getActivity(), data, fragment);
        fragment.recyclerView.setAdapter(fragment.adapter);
    }

    // Shows the info/chart menu for the given stock
    @Override
    public void onStockClick(ScripInfo item) {
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.context_menu_lay, null);
        TextView stockSymbol = popupView.findViewById(R.id.stock_symbol);
        LinearLayout stockInfo = popupView.findViewById(R.id.stock_info);
        LinearLayout stockChart = popupView.findViewById(R.id.stock_chart);

        stockSymbol.setText(item.symbol);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(true);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows around the menu.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setView(popupView);

        // Both listeners get the same dialog, so either choice closes it after starting its
        // screen.
        stockInfo.setOnClickListener(new StockSearchClickListener(IndicesFragment.this, item, dialog));
        stockChart.setOnClickListener(new IndexChartClickListener(IndicesFragment.this, item, dialog));
        dialog.show();
    }

    // Stops the swipe refresh animation
    public void stopRefreshing() {
        SwipeRefreshLayout refreshLayout = this.swipeRefresh;
        // Does nothing when no spinner is showing; the change is posted because doInBackground
        // also calls this from a worker thread, and post runs it later on the view's thread.
        if (refreshLayout.isRefreshing()) {
            try {
                refreshLayout.post(() -> refreshLayout.setRefreshing(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Creates the fragment's view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_common, container, false);

        // Initialize views
        recyclerView = rootView.findViewById(R.id.list_data);
        indexNameView = rootView.findViewById(R.id.indices);
        lastPriceView = rootView.findViewById(R.id.i_ltp);
        changeView = rootView.findViewById(R.id.i_points);
        percentChangeView = rootView.findViewById(R.id.i_per);
        volumeView = rootView.findViewById(R.id.i_volume);
        timeView = rootView.findViewById(R.id.i_time_value);
        trendLine = rootView.findViewById(R.id.i_line);
        trendView = rootView.findViewById(R.id.trend);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);

        try {
            // The check stops a second onCreateView on the same fragment instance, whose url
            // already ends with indexParam, from appending it twice.
            if (!url.endsWith(indexParam)) url = url + indexParam;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initial data load
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FetchIndicesTask().execute(url);
                attachAdapter(IndicesFragment.this, stockList);
            }
        });

        // Swipe refresh behavior
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe has already turned the spinner on, so the offline branch must stop it;
                // getActiveNetworkInfo() returns null when no network is active.
                ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo net = cm.getActiveNetworkInfo();
                boolean connected = net != null && net.isConnected();
                if (connected) {
                    new FetchIndicesTask().execute(url);
                    attachAdapter(IndicesFragment.this, stockList);
                } else {
                    try {
                        Toast.makeText(getActivity(), "Connection error", Toast.LENGTH_SHORT).show();
                        stopRefreshing();
                    } catch (Exception e) {
                        e.printStackTrace();
                        stopRefreshing();
                    }
                }
            }
        });

        return rootView;
    }
}
