/*
 * Shows one stock index in a fragment: a header with name, last value, change, percent change,
 * volume and time, and a list of the index's stocks. onCreateView looks up the views, appends the
 * index suffix to the base URL and starts an AsyncTask. The task fetches JSON through HttpFetcher
 * and parses the header into String fields and the rows into a new ScripInfo list off the main
 * thread. onPostExecute binds that list to a QuoteAdapter and fills and colors the header. A swipe
 * reruns the load when a network is connected, and tapping a row opens a two-tile dialog.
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

public class PsuBankIndexFragment extends Fragment implements StockActionListener {
    public QuoteAdapter adapter;
    public TextView indexNameView;
    public String indexName;
    /**
     * Becomes the value of the index query parameter; the spaces are already written as %20.
     */
    public String indexSuffix = "NIFTY%20PSU%20BANK";
    public String lastValue;
    public TextView ltpView;
    public TextView lineView;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public String change, percentChange;
    public TextView percentView;
    public TextView pointsView;
    /**
     * Replaced with a new list by each successful load and left alone on failure, so it keeps the
     * last good rows, or the empty starting list.
     */
    public List<ScripInfo> stocks = new ArrayList();
    public String timestamp;
    public TextView timeView;
    /**
     * Base endpoint; indexSuffix is appended to it once in onCreateView.
     */
    public String url = "https://www.nseindia.com/api/equity-stockIndices?index=";
    public View trendView;
    public String volume;
    public TextView volumeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View v = inflater.inflate(R.layout.fragment_common, container, false);
        this.recyclerView = (RecyclerView) v.findViewById(R.id.list_data);
        this.indexNameView = (TextView) v.findViewById(R.id.indices);
        this.ltpView = (TextView) v.findViewById(R.id.i_ltp);
        this.pointsView = (TextView) v.findViewById(R.id.i_points);
        this.percentView = (TextView) v.findViewById(R.id.i_per);
        this.volumeView = (TextView) v.findViewById(R.id.i_volume);
        this.timeView = (TextView) v.findViewById(R.id.i_time_value);
        this.lineView = (TextView) v.findViewById(R.id.i_line);
        this.trendView = v.findViewById(R.id.trend);
        this.refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        // The view lookups above must run first: onPreExecute calls refreshLayout.setRefreshing as
        // soon as execute is called below, and onPostExecute writes to the header views.
        try {
            // onCreateView can run again for the same instance when its view is recreated, and the
            // endsWith check stops a second suffix from being appended.
            if (!this.url.endsWith(this.indexSuffix)) this.url += this.indexSuffix;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onCreateView runs on the main thread, so runOnUiThread runs this at once;
        // AsyncTask.execute must be called from that thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                new PsuBankIndexLoadTask().execute(PsuBankIndexFragment.this.url);
                // execute returns before the fetch completes, so this binds the rows held now
                // (empty at first, previous rows otherwise); onPostExecute binds the fresh rows
                // later.
                PsuBankIndexFragment.bindAdapter(PsuBankIndexFragment.this, PsuBankIndexFragment.this.stocks);
            }
        });
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
            public void onRefresh() {
                // A null getActiveNetworkInfo result means no active network, and a network that
                // is not connected is treated the same way.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) PsuBankIndexFragment.this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean conn = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                if (conn) {
                    new PsuBankIndexLoadTask().execute(PsuBankIndexFragment.this.url);
                    PsuBankIndexFragment.bindAdapter(PsuBankIndexFragment.this, PsuBankIndexFragment.this.stocks);
                    return;
                }
                try {
                    // No task starts when offline, so the spinner the swipe raised has to be
                    // hidden here, and the catch hides it as well if the toast throws.
                    Toast.makeText(PsuBankIndexFragment.this.getActivity(), "Connection error", Toast.LENGTH_SHORT).show();
                    PsuBankIndexFragment.this.hideRefresh();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    PsuBankIndexFragment.this.hideRefresh();
                }
            }
        });
        return v;
    }

    @Override // app.listeners.StockActionListener
    public void onStockClick(ScripInfo stock) {
        // Inflated with no parent; setView below attaches it to the dialog.
        View vi = LayoutInflater.from(getContext()).inflate(R.layout.context_menu_lay, (ViewGroup) null);
        TextView contextStockSymbol = (TextView) vi.findViewById(R.id.stock_symbol);
        LinearLayout linearLayoutStockInfo = (LinearLayout) vi.findViewById(R.id.stock_info);
        LinearLayout linearLayoutChart = (LinearLayout) vi.findViewById(R.id.stock_chart);
        contextStockSymbol.setText(stock.symbol);
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setCancelable(true);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.setView(vi);
        linearLayoutStockInfo.setOnClickListener(new StockSearchDialogClickListener(this, stock, alertDialog));
        linearLayoutChart.setOnClickListener(new VolumeChartMenuListener(this, stock, alertDialog));
        alertDialog.show();
    }

    /**
     * A new QuoteAdapter is built on each call, so the list shown is replaced wholesale; the
     * fragment is passed as the adapter's StockActionListener.
     */
    public static void bindAdapter(PsuBankIndexFragment f, List data) {
        f.adapter = new QuoteAdapter(f.getActivity(), data, f);
        f.recyclerView.setAdapter(f.adapter);
    }

    public class PsuBankIndexLoadTask extends AsyncTask<String, Void, List<ScripInfo>> {
        @Override // android.os.AsyncTask
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts, so the spinner appears on the
            // first load as well as on swipes.
            PsuBankIndexFragment.this.refreshLayout.setRefreshing(true);
        }

        @Override // android.os.AsyncTask
        public List<ScripInfo> doInBackground(String... urls) {
            // Only the first URL is read; every caller in this class passes exactly one.
            String url = urls[0];
            try {
                HttpFetcher fetcher = new HttpFetcher();
                String responseText = fetcher.fetch(url);
                // Returns without hideRefresh; onPostExecute hides the indicator after a null
                // response and leaves the views as they were.
                if (responseText == null) {
                    return null;
                }
                try {
                    // Invalid JSON fails here and returns null. A bad header is logged and the old
                    // header fields are kept. A missing data array returns null.
                    JSONObject jSONObject = new JSONObject(responseText);
                    try {
                        // Fields are set in order, so a missing or non-numeric key leaves the
                        // earlier fields with new values and the later ones with the previous
                        // load's values.
                        PsuBankIndexFragment.this.timestamp = jSONObject.getString("timestamp");
                        JSONObject jSONObject2 = jSONObject.getJSONObject("metadata");
                        PsuBankIndexFragment.this.indexName = jSONObject2.getString("indexName");
                        // Two decimals with a "." separator, e.g. 2871.456 becomes "2871.46".
                        PsuBankIndexFragment.this.lastValue = String.format(Locale.US, "%.2f", jSONObject2.getDouble("last"));
                        PsuBankIndexFragment.this.change = String.format(Locale.US, "%.2f", jSONObject2.getDouble("change"));
                        PsuBankIndexFragment.this.percentChange = String.format(Locale.US, "%.2f", jSONObject2.getDouble("percChange"));
                        // Stored as a plain whole number with no grouping, e.g. 98765 becomes
                        // "98765".
                        PsuBankIndexFragment.this.volume = String.valueOf(jSONObject2.getLong("totalTradedVolume"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONArray data = jSONObject.getJSONArray("data");
                        List<ScripInfo> fresh = new ArrayList<>();
                        fresh.clear();
                        // Starts at index 1, so data's first entry is never a row; 11 entries give
                        // at most 10 rows.
                        for (int i2 = 1; i2 < data.length(); i2++) {
                            JSONObject item = data.getJSONObject(i2);
                            ScripInfo share = new ScripInfo();
                            // Any missing or non-numeric key skips only this row, since add comes
                            // last in the try, and the loop carries on.
                            try {
                                share.timestamp = PsuBankIndexFragment.this.timestamp;
                                share.symbol = item.getString("symbol");
                                share.volume = String.valueOf(item.getLong("totalTradedVolume"));
                                share.lastPrice = String.format(Locale.US, "%.2f", item.getDouble("lastPrice"));
                                share.percentChange = String.format(Locale.US, "%.2f", item.getDouble("pChange"));
                                share.change = String.format(Locale.US, "%.2f", item.getDouble("change"));
                                fresh.add(share);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        // Set on the background thread; the same list is returned below as the
                        // task's result.
                        PsuBankIndexFragment.this.stocks = fresh;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        PsuBankIndexFragment.this.hideRefresh();
                        return null;
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                    // On invalid JSON the spinner is hidden and null returned, so onPostExecute
                    // leaves the views and stocks unchanged.
                    PsuBankIndexFragment.this.hideRefresh();
                    return null;
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                PsuBankIndexFragment.this.hideRefresh();
                return null;
            } catch (RuntimeException re) {
                re.printStackTrace();
                PsuBankIndexFragment.this.hideRefresh();
                return null;
            } catch (Exception e5) {
                e5.printStackTrace();
                PsuBankIndexFragment.this.hideRefresh();
                return null;
            }
            // Reached only when the data array parsed; the list is empty if every row failed or
            // data had a single entry.
            return PsuBankIndexFragment.this.stocks;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(List<ScripInfo> m) {
            super.onPostExecute(m);
            // Every load ends here: a failed one (null) stops the spinner too
            hideRefresh();
            if (m != null) {
                try {
                    PsuBankIndexFragment.bindAdapter(PsuBankIndexFragment.this, m);
                    // After a failed header step indexName still holds the previous value, or its
                    // initial null on the first load.
                    PsuBankIndexFragment.this.indexNameView.setText(PsuBankIndexFragment.this.indexName);
                    // A failed first header parse leaves lastValue null, so this throws. The outer
                    // catch then skips the rest of the header; the rows are already bound.
                    PsuBankIndexFragment.this.lastValue = PsuBankIndexFragment.this.lastValue.replace(",", "");
                    PsuBankIndexFragment.this.ltpView.setText(PsuBankIndexFragment.this.lastValue);
                    // E.g. "-0.87" is shown as "-0.87 %".
                    PsuBankIndexFragment.this.percentView.setText(PsuBankIndexFragment.this.percentChange + " %");
                    PsuBankIndexFragment.this.pointsView.setText(PsuBankIndexFragment.this.change);
                    PsuBankIndexFragment.this.volumeView.setText("Vol: " + PsuBankIndexFragment.this.volume + " shares");
                    try {
                        // Only the text before the first space is shown, after "NSE:", e.g. "A B"
                        // gives "NSE:A"; a null timestamp throws here and is caught, so the colors
                        // below are still set.
                        String[] timestamp = PsuBankIndexFragment.this.timestamp.split(" ");
                        PsuBankIndexFragment.this.timeView.setText("NSE:" + timestamp[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The branch is chosen by the formatted change string: exactly "0.00" is flat,
                    // any "-" is falling, the rest rising. -0.004 formats as "-0.00" and so takes
                    // the falling branch.
                    if (PsuBankIndexFragment.this.change.equals("0.00")) {
                        PsuBankIndexFragment.this.lineView.setBackgroundColor(Color.parseColor("#717171"));
                        PsuBankIndexFragment.this.percentView.setTextColor(Color.parseColor("#717171"));
                        PsuBankIndexFragment.this.pointsView.setTextColor(Color.parseColor("#717171"));
                        PsuBankIndexFragment.this.pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (PsuBankIndexFragment.this.change.contains("-")) {
                        PsuBankIndexFragment.this.lineView.setBackgroundColor(Color.parseColor("#fff7001e"));
                        PsuBankIndexFragment.this.percentView.setTextColor(Color.parseColor("#f7001e"));
                        PsuBankIndexFragment.this.pointsView.setTextColor(Color.parseColor("#f7001e"));
                        PsuBankIndexFragment.this.pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    } else {
                        PsuBankIndexFragment.this.lineView.setBackgroundColor(Color.parseColor("#FF00D82B"));
                        PsuBankIndexFragment.this.pointsView.setTextColor(Color.parseColor("#FF00D82B"));
                        PsuBankIndexFragment.this.percentView.setTextColor(Color.parseColor("#FF00D82B"));
                        PsuBankIndexFragment.this.pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }
                    // The indicator is hidden last.
                    PsuBankIndexFragment.this.hideRefresh();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Used by the task's failure paths and after a successful update, so setRefreshing is posted to
     * the UI thread.
     */
    public void hideRefresh() {
        // isRefreshing is checked on the calling thread, which may be the background thread;
        // nothing is posted when it is false.
        if (this.refreshLayout.isRefreshing()) {
            try {
                this.refreshLayout.post(() -> this.refreshLayout.setRefreshing(false));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
