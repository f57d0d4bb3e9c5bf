/*
 * Shows one stock index and its constituent quotes. onCreateView wires the views and starts an
 * IndicesLoadTask, which fetches the index JSON off the main thread. It parses the header figures
 * into the fragment's string fields and the constituents into a fresh ScripInfo list, and
 * onPostExecute then binds that list through bindAdapter and paints the header. Pull-to-refresh
 * reruns the same task when a network is connected; otherwise it shows a toast and stops the
 * spinner. Tapping a row calls onStockClick, which opens a dialog whose two entries hand the scrip
 * to StockSearchLauncher or ChartOpenListener.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlerel.Rangebreakout.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.listeners.StockActionListener;
import app.model.ScripInfo;
import app.network.HttpFetcher;
import app.stocks.ui.QuoteAdapter;

public class IndicesFragment2 extends Fragment implements StockActionListener {

    /**
     * Base endpoint; onCreateView appends selectedIndex to it, so the query value must already be
     * URL-encoded.
     */
    public String url = "https://www.nseindia.com/api/equity-stockIndices?index=";
    public String selectedIndex = "NIFTY%20FMCG";

    /**
     * Header figures written by doInBackground on the worker thread and read by onPostExecute on
     * the main thread; if a later parse fails part-way, the fields it did not reach keep their
     * earlier values.
     */
    public String timestamp, indexName, lastPrice, change, percentChange, totalVolume;

    /**
     * Holds the most recent parsed constituent list; each successful load replaces it rather than
     * mutating it.
     */
    public List<ScripInfo> stocks = new ArrayList<>();
    public RecyclerView recyclerView;
    public TextView indexNameView, ltpView, pointsView, percentView, volumeView, timeView, lineView;
    public View trendView;
    public SwipeRefreshLayout refreshLayout;
    public QuoteAdapter adapter;



    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_common, viewGroup, false);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.list_data);
        indexNameView = (TextView) inflate.findViewById(R.id.indices);
        ltpView = (TextView) inflate.findViewById(R.id.i_ltp);
        pointsView = (TextView) inflate.findViewById(R.id.i_points);
        percentView = (TextView) inflate.findViewById(R.id.i_per);
        volumeView = (TextView) inflate.findViewById(R.id.i_volume);
        timeView = (TextView) inflate.findViewById(R.id.i_time_value);
        lineView = (TextView) inflate.findViewById(R.id.i_line);
        trendView = (View) inflate.findViewById(R.id.trend);
        this.refreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.swipeRefresh);

        try {
            // The endsWith guard keeps the index from being appended twice when the view is
            // recreated while this fragment instance keeps its url field.
            if (!url.endsWith(selectedIndex)) url = url + selectedIndex;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onCreateView already runs on the main thread, so the runnable runs right away;
        // AsyncTask.execute must be called from the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IndicesLoadTask indicesLoadTask = new IndicesLoadTask();
                indicesLoadTask.execute(url);
                // Binds whatever stocks holds now, which is empty on the first load, so the list
                // has an adapter before the task finishes; onPostExecute rebinds with the fresh
                // list.
                bindAdapter(IndicesFragment2.this, stocks);
            }
        });

        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // Having no active network, or one that is not yet connected, counts as offline.
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

                if (isConnected) {
                    IndicesLoadTask indicesLoadTask = new IndicesLoadTask();
                    indicesLoadTask.execute(url);
                    bindAdapter(IndicesFragment2.this, stocks);
                } else {
                    try {
                        Toast.makeText(getActivity(), "Connection error", Toast.LENGTH_SHORT).show();
                        // The swipe gesture started the spinner and no task will run to stop it,
                        // so it is stopped here.
                        hideRefreshing();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideRefreshing();
                    }
                }
            }
        });
        return inflate;
    }

    /**
     * Creates a new QuoteAdapter on every call instead of updating the old one; the fragment is
     * passed as the StockActionListener so row taps reach onStockClick.
     */
    public static void bindAdapter(IndicesFragment2 indicesFragment2, List list) {
        indicesFragment2.adapter = new QuoteAdapter(indicesFragment2.getActivity(), list, indicesFragment2);
        indicesFragment2.recyclerView.setAdapter(indicesFragment2.adapter);
    }

    @Override
    public void onStockClick(final ScripInfo myScrip) {
        LayoutInflater li = LayoutInflater.from(getContext());
        // Inflated with a null parent because the layout becomes the dialog's content view.
        View promptsView = li.inflate(R.layout.context_menu_lay, null);

        TextView stock_symbol = promptsView.findViewById(R.id.stock_symbol);
        LinearLayout stock_info = promptsView.findViewById(R.id.stock_info);
        LinearLayout stock_chart = promptsView.findViewById(R.id.stock_chart);

        stock_symbol.setText(myScrip.symbol);

        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setCancelable(true);
        // A transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(promptsView);


        // Both listeners receive the dialog so they can dismiss it after acting.
        stock_info.setOnClickListener(new StockSearchLauncher(this, myScrip, alertDialog));
        stock_chart.setOnClickListener(new ChartOpenListener(this, myScrip, alertDialog));

        alertDialog.show();
    }

    /**
     * Inner class so it can write the fragment's fields and views; its result is the new ScripInfo
     * list, or null on any failure.
     */
    public class IndicesLoadTask extends AsyncTask<String, String, List> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner for loads started from onCreateView as well as for swipes.
            refreshLayout.setRefreshing(true);
        }

        @Override
        public List doInBackground(String... paramVarArgs) {
            try {
                // A null body means the fetch failed; returning null makes onPostExecute skip all
                // view updates.
                String http = new HttpFetcher().fetch(paramVarArgs[0]);
                if (http == null) {
                    return null;
                }
                JSONObject jsonObject = new JSONObject(http);
                // The header parse has its own try, so a missing metadata key does not stop the
                // constituent list from loading.
                try {
                    timestamp = jsonObject.getString("timestamp");
                    JSONObject metadata = jsonObject.getJSONObject("metadata");
                    indexName = metadata.getString("indexName");
                    // Locale.US fixes the decimal separator to a dot; for example, 51234.5 becomes
                    // "51234.50".
                    lastPrice = String.format(Locale.US, "%.2f", metadata.getDouble("last"));
                    change = String.format(Locale.US, "%.2f", metadata.getDouble("change"));
                    percentChange = String.format(Locale.US, "%.2f", metadata.getDouble("percChange"));
                    totalVolume = String.valueOf(metadata.getLong("totalTradedVolume"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray jSONArray = jsonObject.getJSONArray("data");
                    List<ScripInfo> fresh = new ArrayList<>();
                    fresh.clear();
                    // starts at index 1, skipping the first entry of "data"
                    for (int i2 = 1; i2 < jSONArray.length(); i2++) {
                        JSONObject scrip_desc = jSONArray.getJSONObject(i2);
                        ScripInfo scripInfo = new ScripInfo();
                        // Per-row try: a row missing any of these keys is dropped and the loop
                        // continues.
                        try {
                            scripInfo.timestamp = timestamp;
                            scripInfo.symbol = scrip_desc.getString("symbol");
                            scripInfo.volume = String.valueOf(scrip_desc.getLong("totalTradedVolume"));
                            scripInfo.lastPrice = String.format(Locale.US, "%.2f", scrip_desc.getDouble("lastPrice"));
                            scripInfo.percentChange = String.format(Locale.US, "%.2f", scrip_desc.getDouble("pChange"));
                            scripInfo.change = String.format(Locale.US, "%.2f", scrip_desc.getDouble("change"));
                            fresh.add(scripInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Also assigns the field, so a later refresh's immediate bindAdapter shows
                    // this list.
                    return stocks = fresh;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing or malformed data array fails the whole load.
                    hideRefreshing();
                    return null;
                }
            } catch (NullPointerException e) {
                // NullPointerException and RuntimeException are caught before Exception; all three
                // branches end the same way, stopping the spinner and returning null.
                e.printStackTrace();
                hideRefreshing();
                return null;
            } catch (RuntimeException e) {
                e.printStackTrace();
                hideRefreshing();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                hideRefreshing();
                return null;
            }
        }

        @Override
        public void onPostExecute(List list) {
            super.onPostExecute(list);
            // Every load ends here: a failed one (null) stops the spinner too
            hideRefreshing();
            // Null means the fetch or parse failed; the previous list and header stay on screen.
            if (list != null) {
                try {
                    bindAdapter(IndicesFragment2.this, list);
                    indexNameView.setText(indexName);
                    lastPrice = lastPrice.replace(",", "");
                    ltpView.setText(lastPrice);
                    percentView.setText(percentChange + " %");
                    pointsView.setText(change);
                    volumeView.setText("Vol: " + totalVolume + " shares");

                    try {
                        // Keeps only the part of the timestamp before the first space; with no
                        // space, the whole string is shown.
                        String[] time = timestamp.split(" ");
                        timeView.setText("NSE:" + time[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The trend style is chosen from the formatted change string: exactly "0.00"
                    // gets the neutral style, any string containing a minus sign gets the falling
                    // style, and anything else gets the rising style. A change of -0.001 formats
                    // as "-0.00" and so takes the falling branch.
                    if (change.equals("0.00")) {
                        lineView.setBackgroundColor(Color.parseColor("#717171"));
                        percentView.setTextColor(Color.parseColor("#717171"));
                        pointsView.setTextColor(Color.parseColor("#717171"));
                        pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (change.contains("-")) {
                        lineView.setBackgroundColor(Color.parseColor("#fff7001e"));
                        percentView.setTextColor(Color.parseColor("#f7001e"));
                        pointsView.setTextColor(Color.parseColor("#f7001e"));
                        pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    } else {
                        lineView.setBackgroundColor(Color.parseColor("#FF00D82B"));
                        pointsView.setTextColor(Color.parseColor("#FF00D82B"));
                        percentView.setTextColor(Color.parseColor("#FF00D82B"));
                        pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }

                    hideRefreshing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only while the spinner is showing; the change is posted to the view's queue so it is
     * applied on the main thread even when called from doInBackground.
     */
    public void hideRefreshing() {
        if (refreshLayout.isRefreshing()) {
            try {
                refreshLayout.post(() -> refreshLayout.setRefreshing(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
