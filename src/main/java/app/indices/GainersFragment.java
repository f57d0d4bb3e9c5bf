/*
 * Loads the NIFTY gainers rows from a JSON endpoint into a RecyclerView with pull-to-refresh.
 * onCreateView and each swipe start a FetchMoversTask. onPreExecute shows the shared loading
 * dialog, and doInBackground parses the rows into a fresh MoverItem list that replaces stocks.
 * onPostExecute then binds that list through populateList and calls hideLoadingDialog, which
 * closes the dialog and the spinner. onMoverClick opens a small dialog menu whose two entries hand
 * the row's symbol to GainersStockSearchListener or GainersStockChartListener.
 */
package app.indices;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.fragment.app.Fragment;

import com.lorlerel.Rangebreakout.R;

import app.listeners.MoverListener;
import app.model.MoverItem;
import app.nativeads.LoadingNativeDialog;
import app.network.HttpFetcher;
import app.stocks.ui.MoversAdapter;

/**
 * Shows gainers from the NSE variations API. onMoverClick offers StockSearch or Chart for the
 * chosen symbol.
 */
public class GainersFragment extends Fragment implements MoverListener {
    public RecyclerView valueList;

    public MoversAdapter adapter;

    public SwipeRefreshLayout swipeRefresh;

    /**
     * Created lazily by showLoadingDialog and reused for every fetch; hideLoadingDialog
     * dereferences it, which works because onPreExecute shows it first.
     */
    public LoadingNativeDialog loadingDialog;

    /**
     * doInBackground replaces this reference with a new list instead of mutating it, so an adapter
     * bound earlier keeps the list it was given.
     */
    public List<MoverItem> stocks = new ArrayList<>();

    /**
     * NIFTY timestamp of the latest parsed response, copied onto every MoverItem built from it.
     */
    public String timestamp;

    public String url = "https://www.nseindia.com/api/live-analysis-variations?index=" + "gainers";

    /**
     * Installs a new MoversAdapter instead of notifying the old one, because stocks becomes a
     * different list object after each fetch; the fragment itself goes in as the third argument.
     */
    public static void populateList(GainersFragment fragment, List list) {
        fragment.adapter = new MoversAdapter(fragment.getActivity(), list, fragment);
        fragment.valueList.setAdapter(fragment.adapter);
    }

    /**
     * Posting queues the reset on the view's UI thread; nothing happens when no swipe refresh is
     * running.
     */
    public void stopRefreshing() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.post(() -> swipeRefresh.setRefreshing(false));
        }
    }

    @Override
    public void onMoverClick(final MoverItem stock) {
        AlertDialog alertDialog;
        AlertDialog.Builder builder;
        LayoutInflater layoutInflater;
        View menuView;
        layoutInflater = LayoutInflater.from(getContext());
        menuView = layoutInflater.inflate(R.layout.context_menu_lay, null);
        TextView stock_symbol = menuView.findViewById(R.id.stock_symbol);
        LinearLayout stock_info = menuView.findViewById(R.id.stock_info);
        LinearLayout stock_chart = menuView.findViewById(R.id.stock_chart);
        stock_symbol.setText(stock.symbol);
        builder = new AlertDialog.Builder(getContext());
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.setView(menuView);

        stock_info.setOnClickListener(new GainersStockSearchListener(this, stock, alertDialog));

        stock_chart.setOnClickListener(new GainersStockChartListener(this, stock, alertDialog));
        alertDialog.show();
    }

    /**
     * Raw AsyncTask: params[0] must be the URL string; the result is the stocks list on success or
     * null on any failure.
     */
    public class FetchMoversTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] strings) {
            try {
                HttpFetcher httpFetcher = new HttpFetcher();
                String jsonString = httpFetcher.fetch(((String) strings[0]));
                if (!(jsonString == null)) {
                    // A missing NIFTY or data key or invalid JSON throws a JSONException, caught
                    // by the last catch, so the load ends with null.
                    JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("NIFTY");

                    timestamp = jsonObject.getString("timestamp");

                    JSONArray data = jsonObject.getJSONArray("data");

                    List<MoverItem> fresh = new ArrayList<>();

                    fresh.clear();

                    for (int i = 0; i < data.length(); i++) {
                        jsonObject = data.getJSONObject(i);

                        MoverItem item = new MoverItem();
                        // an entry with missing or malformed values is skipped
                        try {
                            item.timestamp = timestamp;
                            item.symbol = jsonObject.getString("symbol");
                            // Locale.US keeps '.' as the decimal separator on every device; e.g.
                            // an ltp of 1234.5 becomes "1234.50", a net_price of -0.456 becomes
                            // "-0.46".
                            item.lastPrice = String.format(Locale.US, "%.2f", jsonObject.getDouble("ltp"));
                            item.changePercent = String.format(Locale.US, "%.2f", jsonObject.getDouble("net_price"));
                            item.quantity = String.valueOf(jsonObject.getLong("trade_quantity"));

                            fresh.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Published only once filled, so a bind on the UI thread never sees it half done.
                    stocks = fresh;
                } else {
                    // No body: onPostExecute then only hides the dialog and spinner, and the rows
                    // already shown stay.
                    return null;
                }

            } catch (NullPointerException exc) {
                exc.printStackTrace();
                hideLoadingDialog();
                return null;
            } catch (RuntimeException runtimeException) {
                runtimeException.printStackTrace();
                hideLoadingDialog();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                hideLoadingDialog();
                return null;
            }

            // An empty data array still counts as success and binds an empty list.
            return stocks;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Every load ends here: a failed one (null) closes the loading dialog and stops the spinner too
            hideLoadingDialog();

            // On success o is the same list as stocks, so binding stocks shows the rows just
            // parsed.
            if (o != null) {
                try {
                    GainersFragment.populateList(GainersFragment.this, stocks);

                    hideLoadingDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so loadingDialog exists whenever
            // hideLoadingDialog is reached.
            showLoadingDialog();
        }
    }

    public LoadingNativeDialog showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingNativeDialog(getActivity());
        }

        loadingDialog.show();
        return loadingDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movers, container, false);

        valueList = (view.findViewById(R.id.value_list));

        // onCreateView already runs on the UI thread, so the block runs at once: the fetch starts
        // asynchronously and populateList binds whatever stocks holds now (empty on first
        // creation) until onPostExecute rebinds.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FetchMoversTask().execute(new String[]{url});
                GainersFragment.populateList(GainersFragment.this, stocks);

            }
        });

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

        // Each pull starts a new fetch of the same URL; hideLoadingDialog stops the spinner when
        // it ends.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new FetchMoversTask().execute(new String[]{url});
                        populateList(GainersFragment.this, stocks);

                    }
                });
            }
        });

        return view;
    }

    /**
     * stopRefreshing runs whether or not the dialog was showing, so a pull that ends after the
     * dialog is gone still clears the spinner.
     */
    public void hideLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            stopRefreshing();
        }
        stopRefreshing();
    }
}
