/*
 * Shows one stock index in a fragment: a header with the index name, last value, change, percent
 * change, volume and time, and a list of the stocks in that index. The request URL is a fixed base
 * with an index suffix appended. An AsyncTask fetches JSON through HttpFetcher and, on a
 * background thread, parses the header into String fields and the rows into a new ScripInfo list.
 * onPostExecute binds that list to a QuoteAdapter and fills and colors the header views. A swipe
 * starts the same load when a network is connected, and tapping a row opens a two-tile dialog.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.fragment.app.Fragment;

import com.lorlerel.Rangebreakout.R;

import app.listeners.StockActionListener;
import app.model.ScripInfo;
import app.network.HttpFetcher;
import app.stocks.ui.QuoteAdapter;

public class PharmaIndexFragment extends Fragment implements StockActionListener {
    public QuoteAdapter adapter;
    public String change;
    public TextView indexNameView;
    public String indexName;
    /**
     * Appended once to url as the value of the index query parameter; spaces are already written
     * as %20, so the URL needs no further encoding.
     */
    public String indexSuffix = "NIFTY%20PHARMA";
    public String lastValue;
    public TextView ltpView;
    public TextView lineView;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public String percentChange;
    public TextView percentView;
    public TextView pointsView;
    /**
     * The load task assigns a new list here on success and leaves the field alone on failure, so
     * after a failed load it still holds the previous rows, or the empty starting list.
     */
    public List<ScripInfo> stocks = new ArrayList();
    public String timestamp;
    public TextView timeView;
    public String url = "https://www.nseindia.com/api/equity-stockIndices?index=";
    public View trendView;
    public String volume;
    public TextView volumeView;

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        try {
            // onViewCreated can run more than once for one fragment instance when its view is
            // recreated; the endsWith check keeps the suffix from being appended a second time.
            if (!this.url.endsWith(this.indexSuffix)) this.url += this.indexSuffix;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onViewCreated already runs on the main thread, so runOnUiThread runs this at once;
        // AsyncTask.execute must be called from that thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                new PharmaIndexLoadTask().execute(PharmaIndexFragment.this.url);
                // execute returns before the fetch finishes, so this binds whatever stocks holds
                // now (empty on the first load, the previous rows otherwise); onPostExecute binds
                // again with the fresh rows.
                PharmaIndexFragment.bindAdapter(PharmaIndexFragment.this, PharmaIndexFragment.this.stocks);
            }
        });
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
            public void onRefresh() {
                // getActiveNetworkInfo returns null when no network is active, so both null and a
                // network that is not connected count as offline.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) PharmaIndexFragment.this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean conn = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                if (conn) {
                    new PharmaIndexLoadTask().execute(PharmaIndexFragment.this.url);
                    // The current rows are bound at once, as at start-up, and the task's result
                    // replaces them when it arrives.
                    PharmaIndexFragment.bindAdapter(PharmaIndexFragment.this, PharmaIndexFragment.this.stocks);
                    return;
                }
                try {
                    // When offline no task starts, so the spinner raised by the swipe itself must
                    // be hidden here; the catch hides it too if the toast throws.
                    Toast.makeText(PharmaIndexFragment.this.getActivity(), "Connection error", Toast.LENGTH_SHORT).show();
                    PharmaIndexFragment.this.hideRefresh();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    PharmaIndexFragment.this.hideRefresh();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Only looks up views; the load starts in onViewCreated, after these fields are set,
        // because onPreExecute and hideRefresh use refreshLayout and onPostExecute writes to the
        // header views.
        View view = inflater.inflate(R.layout.fragment_common, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.list_data);
        this.indexNameView = (TextView) view.findViewById(R.id.indices);
        this.ltpView = (TextView) view.findViewById(R.id.i_ltp);
        this.pointsView = (TextView) view.findViewById(R.id.i_points);
        this.percentView = (TextView) view.findViewById(R.id.i_per);
        this.volumeView = (TextView) view.findViewById(R.id.i_volume);
        this.timeView = (TextView) view.findViewById(R.id.i_time_value);
        this.lineView = (TextView) view.findViewById(R.id.i_line);
        this.trendView = view.findViewById(R.id.trend);
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        return view;
    }

    @Override // app.listeners.StockActionListener
    public void onStockClick(ScripInfo stock) {
        // Inflated with no parent; setView below attaches it to the dialog.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.context_menu_lay, (ViewGroup) null);
        TextView symbolWindow = (TextView) view.findViewById(R.id.stock_symbol);
        LinearLayout infoTile = (LinearLayout) view.findViewById(R.id.stock_info);
        LinearLayout chartTile = (LinearLayout) view.findViewById(R.id.stock_chart);
        symbolWindow.setText(stock.symbol);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(true);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows around the tiles.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setView(view);
        infoTile.setOnClickListener(new ValueSearchMenuListener(this, stock, dialog));
        chartTile.setOnClickListener(new ValueChartMenuListener(this, stock, dialog));
        dialog.show();
    }

    /**
     * Creates a new QuoteAdapter on every call instead of updating the old one, so each call
     * replaces the whole list shown; the fragment is passed as the adapter's StockActionListener.
     */
    public static void bindAdapter(PharmaIndexFragment fragment, List data) {
        fragment.adapter = new QuoteAdapter(fragment.getActivity(), data, fragment);
        fragment.recyclerView.setAdapter(fragment.adapter);
    }

    public class PharmaIndexLoadTask extends AsyncTask<String, Void, List<ScripInfo>> {
        @Override // android.os.AsyncTask
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the spinner shows for the first
            // load as well as for swipes.
            PharmaIndexFragment.this.refreshLayout.setRefreshing(true);
        }

        @Override // android.os.AsyncTask
        public List<ScripInfo> doInBackground(String... urls) {
            // Only the first URL is read; every caller in this class passes exactly one.
            String urll = urls[0];
            try {
                HttpFetcher http = new HttpFetcher();
                String response = http.fetch(urll);
                // A null response returns without hideRefresh; onPostExecute hides the indicator
                // for it and leaves the views as they were.
                if (response == null) {
                    return null;
                }
                try {
                    // Invalid JSON fails here and returns null. A bad header is logged and
                    // skipped, and the old header fields are kept. A missing data array returns
                    // null.
                    JSONObject jSONObject = new JSONObject(response);
                    try {
                        // Header fields are assigned one at a time, so if a later key is missing
                        // or not numeric, the fields before it hold new values and those after it
                        // keep the previous load's values.
                        PharmaIndexFragment.this.timestamp = jSONObject.getString("timestamp");
                        JSONObject metaData = jSONObject.getJSONObject("metadata");
                        PharmaIndexFragment.this.indexName = metaData.getString("indexName");
                        // Two decimals with a "." separator, e.g. 14532.6 becomes "14532.60".
                        PharmaIndexFragment.this.lastValue = String.format(Locale.US, "%.2f", metaData.getDouble("last"));
                        PharmaIndexFragment.this.change = String.format(Locale.US, "%.2f", metaData.getDouble("change"));
                        PharmaIndexFragment.this.percentChange = String.format(Locale.US, "%.2f", metaData.getDouble("percChange"));
                        // Volume is stored as a plain whole number in text with no grouping, e.g.
                        // 1234567 becomes "1234567".
                        PharmaIndexFragment.this.volume = String.valueOf(metaData.getLong("totalTradedVolume"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        JSONArray jSONArray = jSONObject.getJSONArray("data");
                        List<ScripInfo> fresh = new ArrayList<>();
                        fresh.clear();
                        // Starts at 1, so the first entry of data never becomes a row; an array of
                        // 21 entries gives at most 20 rows.
                        for (int index = 1; index < jSONArray.length(); index++) {
                            JSONObject jSONObject2 = jSONArray.getJSONObject(index);
                            ScripInfo info = new ScripInfo();
                            // A missing or non-numeric key drops only this row, because add is the
                            // last statement in the try, and the loop moves on to the next entry.
                            try {
                                // Each row carries this response's header timestamp, or the
                                // previous one if reading the timestamp failed.
                                info.timestamp = PharmaIndexFragment.this.timestamp;
                                info.symbol = jSONObject2.getString("symbol");
                                info.volume = String.valueOf(jSONObject2.getLong("totalTradedVolume"));
                                info.lastPrice = String.format(Locale.US, "%.2f", jSONObject2.getDouble("lastPrice"));
                                info.percentChange = String.format(Locale.US, "%.2f", jSONObject2.getDouble("pChange"));
                                info.change = String.format(Locale.US, "%.2f", jSONObject2.getDouble("change"));
                                fresh.add(info);
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                        }
                        // Assigned on the background thread; the same list is returned below and
                        // reaches onPostExecute as result.
                        PharmaIndexFragment.this.stocks = fresh;
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                        PharmaIndexFragment.this.hideRefresh();
                        return null;
                    }
                } catch (Exception ex4) {
                    ex4.printStackTrace();
                    // On invalid JSON the spinner is hidden and null returned, so onPostExecute
                    // changes neither the views nor stocks.
                    PharmaIndexFragment.this.hideRefresh();
                    return null;
                }
            } catch (NullPointerException nullex) {
                nullex.printStackTrace();
                PharmaIndexFragment.this.hideRefresh();
                return null;
            } catch (RuntimeException runex) {
                runex.printStackTrace();
                PharmaIndexFragment.this.hideRefresh();
                return null;
            } catch (Exception ex5) {
                ex5.printStackTrace();
                PharmaIndexFragment.this.hideRefresh();
                return null;
            }
            // Reached only once the data array has parsed; the list can still be empty if every
            // row failed or data held one entry.
            return PharmaIndexFragment.this.stocks;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(List<ScripInfo> result) {
            super.onPostExecute(result);
            // Every load ends here: a failed one (null) stops the spinner too
            hideRefresh();
            if (result != null) {
                try {
                    PharmaIndexFragment.bindAdapter(PharmaIndexFragment.this, result);
                    // If the header step failed, indexName keeps the previous load's value, or its
                    // initial null on the first load.
                    PharmaIndexFragment.this.indexNameView.setText(PharmaIndexFragment.this.indexName);
                    // If the header parse failed on the first load, lastValue is null and this
                    // throws. The outer catch then skips the rest of the header; the rows are
                    // already bound.
                    PharmaIndexFragment.this.lastValue = PharmaIndexFragment.this.lastValue.replace(",", "");
                    PharmaIndexFragment.this.ltpView.setText(PharmaIndexFragment.this.lastValue);
                    // E.g. a percentChange of "1.25" is shown as "1.25 %".
                    PharmaIndexFragment.this.percentView.setText(PharmaIndexFragment.this.percentChange + " %");
                    PharmaIndexFragment.this.pointsView.setText(PharmaIndexFragment.this.change);
                    PharmaIndexFragment.this.volumeView.setText("Vol: " + PharmaIndexFragment.this.volume + " shares");
                    try {
                        // Shows "NSE:" plus the text before the first space of timestamp, e.g. "A
                        // B" gives "NSE:A"; a null timestamp throws here and is caught, so the
                        // coloring below still runs.
                        PharmaIndexFragment.this.timeView.setText("NSE:" + PharmaIndexFragment.this.timestamp.split(" ")[0]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The color set is chosen from the formatted change string: "0.00" is flat, a
                    // "-" means falling, anything else rising. A change of -0.004 formats as
                    // "-0.00", which is not "0.00" but contains "-", so it takes the falling
                    // branch.
                    if (PharmaIndexFragment.this.change.equals("0.00")) {
                        PharmaIndexFragment.this.lineView.setBackgroundColor(Color.parseColor("#717171"));
                        PharmaIndexFragment.this.percentView.setTextColor(Color.parseColor("#717171"));
                        PharmaIndexFragment.this.pointsView.setTextColor(Color.parseColor("#717171"));
                        PharmaIndexFragment.this.pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (PharmaIndexFragment.this.change.contains("-")) {
                        PharmaIndexFragment.this.lineView.setBackgroundColor(Color.parseColor("#fff7001e"));
                        PharmaIndexFragment.this.percentView.setTextColor(Color.parseColor("#f7001e"));
                        PharmaIndexFragment.this.pointsView.setTextColor(Color.parseColor("#f7001e"));
                        PharmaIndexFragment.this.pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    } else {
                        PharmaIndexFragment.this.lineView.setBackgroundColor(Color.parseColor("#FF00D82B"));
                        PharmaIndexFragment.this.pointsView.setTextColor(Color.parseColor("#FF00D82B"));
                        PharmaIndexFragment.this.percentView.setTextColor(Color.parseColor("#FF00D82B"));
                        PharmaIndexFragment.this.pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }
                    // The indicator is hidden last.
                    PharmaIndexFragment.this.hideRefresh();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
    }

    /**
     * Called from the load task's failure paths and after a successful update, so setRefreshing is
     * posted to the UI thread.
     */
    public void hideRefresh() {
        // isRefreshing is read on the calling thread, which can be the background thread; when it
        // returns false nothing is posted.
        if (this.refreshLayout.isRefreshing()) {
            try {
                this.refreshLayout.post(() -> this.refreshLayout.setRefreshing(false));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
