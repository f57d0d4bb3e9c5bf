/*
 * Shows one market index, queried as "NIFTY%20BANK": a header with the index name, value, change,
 * percent change, volume and time, and below it the index's member stocks. onCreateView finds the
 * views, completes the request URL and starts a BankIndexFetchTask; a pull-to-refresh starts a new
 * task when a network is connected. The task parses the JSON in the background into the fragment's
 * string fields and into stocks. onPostExecute binds a fresh adapter and colours the header by the
 * sign of the change. Row taps arrive in onStockClick, which opens a dialog whose info action goes
 * through BankStockInfoClickListener.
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

import app.network.HttpFetcher;
import app.listeners.StockActionListener;
import app.model.ScripInfo;
import app.stocks.ui.QuoteAdapter;

public class BankIndexFragment extends Fragment implements StockActionListener {
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView indexNameView, ltpView, pointsView, percentView, volumeView, timeView, lineView;
    public View trendView;

    /**
     * Shared between the task's two halves: doInBackground fills them and onPostExecute displays
     * them. A missing metadata key stops the assignments at that point, so the later fields hold
     * the previous load's values, or null before any load.
     */
    public String indexName, lastValue, change, percentChange,
            volume, timestamp;

    /**
     * Holds the last successfully parsed rows. It is empty at first and is replaced whole by each
     * good parse. Because it is bound as soon as a fetch starts, the old rows stay visible until
     * the new list arrives.
     */
    public List<ScripInfo> stocks = new ArrayList<>();
    public QuoteAdapter adapter;


    /**
     * The index code is added to the end of this base once, and the result serves as the request
     * URL for every fetch.
     */
    public String url = "https://www.nseindia.com/api/equity-stockIndices?index=",
            indexQuery = "NIFTY%20BANK";


    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_common, viewGroup, false);
        recyclerView = inflate.findViewById(R.id.list_data);

        indexNameView = inflate.findViewById(R.id.indices);
        ltpView = inflate.findViewById(R.id.i_ltp);
        pointsView = inflate.findViewById(R.id.i_points);
        percentView = inflate.findViewById(R.id.i_per);
        volumeView = inflate.findViewById(R.id.i_volume);

        timeView = inflate.findViewById(R.id.i_time_value);
        lineView = inflate.findViewById(R.id.i_line);
        trendView = inflate.findViewById(R.id.trend);

        refreshLayout = inflate.findViewById(R.id.swipeRefresh);

        try {
            // url is a field and survives view recreation, when onCreateView runs again. The check
            // keeps the index code from being added twice.
            if (!url.endsWith(indexQuery)) url += indexQuery;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Already on the main thread, so the runnable runs immediately, and the task is started
        // from the thread AsyncTask requires. The list shows the current rows now (none the first
        // time) until onPostExecute binds the downloaded ones.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                new BankIndexFetchTask().execute(new String[]{url});
                bindAdapter(BankIndexFragment.this, stocks);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Fetches only when the active network is present and connected. Otherwise a toast
                // is shown, and the spinner the swipe started must be stopped here, since no task
                // will run to stop it.
                boolean status = false;
                ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    status = true;
                }


                if (status == true) {

                    new BankIndexFetchTask().execute(new String[]{url});
                    bindAdapter(BankIndexFragment.this, stocks);




                } else {
                    try {
                        Toast.makeText(getActivity(), "Connection error", Toast.LENGTH_SHORT).show();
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
     * Raw AsyncTask: its one parameter is a String array holding the URL, and its result is a
     * List<ScripInfo>, or null when anything fails.
     */
    public class BankIndexFetchTask extends AsyncTask {


        public void onPreExecute() {
            super.onPreExecute();
            // Needed for the first load from onCreateView, which no swipe started.
            refreshLayout.setRefreshing(true);

        }


        public Object doInBackground(Object[] objArr) {
            try {

                // The varargs array passed to execute is a String[], so the cast succeeds. A null
                // body returns null at once and leaves all fields as they were.
                String data = new HttpFetcher().fetch(((String[]) objArr)[0]);

                if (data == null) {
                    return null;
                }


                try {
                    JSONObject jsonObject = new JSONObject(data);


                    // Kept in a separate try so that header parse errors do not stop the row list
                    // from loading.
                    try {
                        timestamp = jsonObject.getString("timestamp");

                        JSONObject meta = jsonObject.getJSONObject("metadata");

                        indexName = meta.getString("indexName");
                        // Values are formatted to two decimals with a "." separator, e.g.
                        // 45678.125 becomes "45678.13".
                        lastValue = String.format(Locale.US, "%.2f", meta.getDouble("last"));
                        change = String.format(Locale.US, "%.2f", meta.getDouble("change"));

                        percentChange = String.format(Locale.US, "%.2f", meta.getDouble("percChange"));
                        volume = String.valueOf(meta.getLong("totalTradedVolume"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        JSONArray data_object = jsonObject.getJSONArray("data");

                        List<ScripInfo> fresh = new ArrayList<>();
                        fresh.clear();


                        // Starts at index 1, so the first element of the data array is never shown
                        // as a row.
                        for (int i = 1; i < data_object.length(); i++) {


                            JSONObject sero_object = data_object.getJSONObject(i);

                            ScripInfo r = new ScripInfo();

                            // A row whose keys are missing or not numeric is logged and skipped,
                            // and the remaining rows still load.
                            try {
                                r.timestamp = timestamp;
                                r.symbol = sero_object.getString("symbol");
                                r.volume = String.valueOf(sero_object.getLong("totalTradedVolume"));
                                r.lastPrice = String.format(Locale.US, "%.2f", sero_object.getDouble("lastPrice"));
                                r.percentChange = String.format(Locale.US, "%.2f", sero_object.getDouble("pChange"));
                                r.change = String.format(Locale.US, "%.2f", sero_object.getDouble("change"));

                                fresh.add(r);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Stored in stocks too, so a later refresh can show these rows straight
                        // away while it fetches.
                        return stocks = fresh;
                    } catch (NullPointerException e4) {
                        e4.printStackTrace();
                        // hideRefreshing works from this background thread because it posts the
                        // change to the view.
                        hideRefreshing();
                    } catch (RuntimeException e5) {
                        e5.printStackTrace();
                        hideRefreshing();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideRefreshing();
                    }


                } catch (NullPointerException e4) {
                    e4.printStackTrace();
                    hideRefreshing();
                } catch (RuntimeException e5) {
                    e5.printStackTrace();
                    hideRefreshing();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideRefreshing();
                }


            } catch (NullPointerException e4) {
                e4.printStackTrace();
                hideRefreshing();
            } catch (RuntimeException e5) {
                e5.printStackTrace();
                hideRefreshing();
            } catch (Exception e) {
                e.printStackTrace();
                hideRefreshing();
            }


            // Every caught failure falls through to here; null tells onPostExecute the load
            // failed.
            return null;
        }

        public void onPostExecute(Object obj) {
            super.onPostExecute((List) obj);
            // Every load ends here: a failed one (null) stops the spinner too
            hideRefreshing();

            List<ScripInfo> stockList = (List<ScripInfo>) obj;

            // With a null result only the spinner is stopped, and the header and list keep the
            // last good load.
            if (stockList != null) {

                try {
                    bindAdapter(BankIndexFragment.this, stockList);
                    indexNameView.setText(indexName);
                    lastValue = lastValue.replace(",", "");
                    ltpView.setText(lastValue);

                    percentView.setText(percentChange + " %");
                    pointsView.setText(change);
                    volumeView.setText("Vol: " + volume + " shares");

                    try {
                        // The time label shows only the part of the timestamp before its first
                        // space, or the whole string when it has none.
                        String[] time = timestamp.split(" ");
                        timeView.setText("NSE:" + time[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Chooses colours and arrow from the formatted change: "0.00" gives the black
                    // arrow, text containing "-" gives the red arrow, and anything else gives the
                    // green arrow. For example, a change of -0.003 formats as "-0.00" and goes to
                    // the red branch.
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
     * Each call replaces the list's adapter with a new one, passing the fragment as listener so
     * that row taps call onStockClick.
     */
    public static void bindAdapter(BankIndexFragment fragment, List<ScripInfo> stocks) {

        fragment.adapter = new QuoteAdapter(fragment.getActivity(), stocks, fragment);
        fragment.recyclerView.setAdapter(fragment.adapter);
    }


    /**
     * Posting to the view lets background code call this; the spinner is switched off on the main
     * thread, and only if it is currently on.
     */
    public void hideRefreshing() {
        if (refreshLayout.isRefreshing() == true) {
            try {
                refreshLayout.post(() -> refreshLayout.setRefreshing(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows a cancelable dialog with the row's symbol. The info action opens StockSearch for that
     * symbol, and both listeners hold the dialog so they can dismiss it.
     */
    @Override
    public void onStockClick(final ScripInfo scripInfo) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.context_menu_lay, null);
        TextView stockSymbol = view.findViewById(R.id.stock_symbol);
        LinearLayout stockInfo = view.findViewById(R.id.stock_info);
        LinearLayout stockChart = view.findViewById(R.id.stock_chart);

        stockSymbol.setText(scripInfo.symbol);

        AlertDialog dialog_box = new AlertDialog.Builder(getContext()).create();
        dialog_box.setCancelable(true);
        // The transparent window background drops the default dialog fill, so only the inflated
        // layout shows.
        dialog_box.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog_box.setView(view);

        stockInfo.setOnClickListener(new BankStockInfoClickListener(this, scripInfo, dialog_box));
        stockChart.setOnClickListener(new IndicesChartClickListener(this, scripInfo, dialog_box));

        dialog_box.show();


    }
}
