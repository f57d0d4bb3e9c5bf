/*
 * Shows one market index, queried as "NIFTY%20AUTO": a header with the index name, last value,
 * change, percent change, volume and time, and a list of its member stocks. onCreateView finds the
 * views, builds the request URL and starts an AutoIndexFetchTask, and a swipe-to-refresh starts
 * another one when a network is connected. The task downloads JSON on a background thread and
 * stores the header values in the fragment's string fields and the rows in stocks. onPostExecute
 * then rebinds the list and paints the header. Tapping a row reaches onStockClick through the
 * adapter, which opens a small dialog with two actions for that stock.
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

public class AutoIndexFragment extends Fragment implements StockActionListener {
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView indexNameView, ltpView, pointsView, percentView, volumeView, timeView, lineView;
    public View trendView;

    /**
     * Header values that doInBackground writes and onPostExecute reads. They are assigned in
     * order, so when a metadata key is missing, that field and the ones after it keep the previous
     * load's value, or null before the first load.
     */
    public String indexName, lastValue, change, percentChange,
            volume, timestamp;

    /**
     * Latest parsed rows. The list starts empty and each successful parse replaces it as a whole.
     * It is bound right after a new fetch starts, so the old rows stay on screen until
     * onPostExecute binds the new ones.
     */
    public List<ScripInfo> stocks = new ArrayList<>();
    public QuoteAdapter adapter;


    /**
     * onCreateView adds the index code to the end of the base, and the result is the URL handed to
     * every fetch task.
     */
    public String url = "https://www.nseindia.com/api/equity-stockIndices?index=",
            indexQuery = "NIFTY%20AUTO";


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
            // url is a field that outlives the view, and onCreateView can run again on the same
            // instance. The endsWith check adds the index code only once, so the query is never
            // doubled.
            if (!url.endsWith(indexQuery)) url += indexQuery;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // onCreateView already runs on the main thread, so the runnable runs at once, and
        // AsyncTask.execute must be called on that thread. The task starts first, then the current
        // list is bound right away (empty on first show); onPostExecute replaces it later.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                new AutoIndexFetchTask().execute(new String[]{url});
                bindAdapter(AutoIndexFragment.this, stocks);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A fetch starts only when the active network reports connected. With no active
                // network or a disconnected one, a toast is shown and the spinner that the swipe
                // turned on is stopped here, because no task will reach onPostExecute to stop it.
                boolean status = false;
                ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    status = true;
                }


                if (status == true) {

                    new AutoIndexFetchTask().execute(new String[]{url});
                    bindAdapter(AutoIndexFragment.this, stocks);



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
     * Raw AsyncTask. The URL goes in as a one-element String array, and the result comes back as
     * Object: a List<ScripInfo> on success and null on any failure.
     */
    public class AutoIndexFetchTask extends AsyncTask {


        public void onPreExecute() {
            super.onPreExecute();
            // Turns the spinner on for loads that a swipe did not start, such as the first one
            // from onCreateView.
            refreshLayout.setRefreshing(true);

        }


        public Object doInBackground(Object[] objArr) {
            try {

                // The cast holds because execute was passed a String[] as its varargs array. A
                // null body ends the load with no fields or rows changed.
                String data = new HttpFetcher().fetch(((String[]) objArr)[0]);

                if (data == null) {
                    return null;
                }


                try {
                    JSONObject jsonObject = new JSONObject(data);


                    // The metadata block has its own try, so a broken header still lets the stock
                    // rows load.
                    try {
                        timestamp = jsonObject.getString("timestamp");

                        JSONObject meta = jsonObject.getJSONObject("metadata");

                        indexName = meta.getString("indexName");
                        // String.format with a "." decimal separator rounds to two places, e.g.
                        // 12345.678 becomes "12345.68".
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


                        // Counting starts at 1, so the first element of the data array never
                        // becomes a row.
                        for (int i = 1; i < data_object.length(); i++) {


                            JSONObject sero_object = data_object.getJSONObject(i);

                            ScripInfo r = new ScripInfo();

                            // Each row has its own try. A row with a missing or non-numeric key is
                            // logged and left out while the others still load.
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

                        // The list is stored in stocks as well as returned, so the next refresh
                        // can bind these rows at once while it waits for new data.
                        return stocks = fresh;
                    } catch (NullPointerException e4) {
                        e4.printStackTrace();
                        // hideRefreshing can be called here, off the main thread, because it posts
                        // the spinner change to the view.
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


            // Reached after any caught failure; onPostExecute treats null as a failed load.
            return null;
        }

        public void onPostExecute(Object obj) {
            super.onPostExecute((List) obj);
            // Every load ends here: a failed one (null) stops the spinner too
            hideRefreshing();

            List<ScripInfo> stockList = (List<ScripInfo>) obj;

            // After a failed load the header and list keep whatever the last good load showed.
            if (stockList != null) {

                try {
                    bindAdapter(AutoIndexFragment.this, stockList);
                    indexNameView.setText(indexName);
                    lastValue = lastValue.replace(",", "");
                    ltpView.setText(lastValue);

                    percentView.setText(percentChange + " %");
                    pointsView.setText(change);
                    volumeView.setText("Vol: " + volume + " shares");

                    try {
                        String[] time = timestamp.split(" ");
                        // Only the text before the first space of the timestamp is shown. A
                        // timestamp with no space is shown whole.
                        timeView.setText("NSE:" + time[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The arrow and colours follow the formatted change text: exactly "0.00" takes
                    // the black arrow, any "-" the red one, and everything else the green one. For
                    // example, -0.004 formats as "-0.00", which is not "0.00" and contains "-", so
                    // it takes the red branch.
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
     * A new adapter is built on every call instead of updating the old one. The fragment is passed
     * as its StockActionListener, so row taps come back to onStockClick.
     */
    public static void bindAdapter(AutoIndexFragment fragment, List<ScripInfo> stocks) {

        fragment.adapter = new QuoteAdapter(fragment.getActivity(), stocks, fragment);
        fragment.recyclerView.setAdapter(fragment.adapter);
    }


    /**
     * Can be called from doInBackground because the change is posted to the view and runs on the
     * main thread. Nothing happens when the spinner is already off.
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
     * Opens a cancelable dialog for the tapped row that shows its symbol and two actions. Each
     * action listener receives the dialog so that it can close it after acting.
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
        // A transparent window background removes the default dialog fill, so only the inflated
        // layout is drawn.
        dialog_box.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog_box.setView(view);

        stockInfo.setOnClickListener(new QuoteStockSearchListener(this, scripInfo, dialog_box));
        stockChart.setOnClickListener(new QuoteStockChartListener(this, scripInfo, dialog_box));

        dialog_box.show();


    }
}
