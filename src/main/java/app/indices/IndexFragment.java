/*
 * Shows one stock index: a header with its last value, change, percent change, volume and time,
 * above a list of stocks from the same response. onViewCreated builds the request URL and starts
 * IndexLoadTask. The task fetches JSON in the background, fills the header string fields and
 * returns a fresh ScripInfo list. onPostExecute then sets a new adapter and colours the header by
 * the sign of the change. Pull to refresh repeats the load when the device reports a connection,
 * and tapping a stock opens a small dialog whose two rows go to separate click listeners.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lorlerel.Rangebreakout.R;

import app.listeners.StockActionListener;
import app.model.ScripInfo;
import app.network.HttpFetcher;
import app.nativeads.LoadingNativeDialog;
import app.stocks.ui.QuoteAdapter;

public class IndexFragment extends Fragment implements StockActionListener {

    /**
     * Current list of stocks; the background task replaces it whole on each successful load rather
     * than editing it in place.
     */
    public List<ScripInfo> stocks=new ArrayList<>();
    public TextView indexNameView,lastView,pointsView,percView,volumeView,timeView,lineView;
    public View trendView;

    public QuoteAdapter adapter;
    public RecyclerView stockList;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Header values as display strings, written by doInBackground and read by onPostExecute; a
     * load that fails in the metadata block leaves the previous values in place.
     */
    public String indexName,last,change,percChange,volume,timestamp;

    /**
     * Builds a new QuoteAdapter on every call with the fragment as listener, so taps on rows come
     * back to onStockClick; stockList must already be set by onCreateView.
     */
    public static void setStockAdapter(IndexFragment activity, List<ScripInfo> stocks) {
        activity.adapter=new QuoteAdapter(activity.getActivity(), stocks,activity);
        activity.stockList.setAdapter(activity.adapter);
    }

    /**
     * Posts the reset to the view's message queue so it is applied on the UI thread; does nothing
     * when no refresh is in progress.
     */
    public void stopRefreshing(){
        if (swipeRefresh.isRefreshing()) {
            try {
                swipeRefresh.post(() -> swipeRefresh.setRefreshing(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates a two-row menu titled with the stock's symbol inside a transparent, cancelable
     * dialog; both row listeners get the dialog so they can close it after acting.
     */
    @Override
    public void onStockClick(ScripInfo stock) {


        LayoutInflater inflater=LayoutInflater.from(getContext());
        View alertLayout=inflater.inflate(R.layout.context_menu_lay,null);
        TextView symbol=alertLayout.findViewById(R.id.stock_symbol);
        LinearLayout stockInfo=alertLayout.findViewById(R.id.stock_info);
        LinearLayout stockChart=alertLayout.findViewById(R.id.stock_chart);

        symbol.setText(stock.symbol);
        AlertDialog alertDialog=new AlertDialog.Builder(getContext()).create();
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(alertLayout);
        stockInfo.setOnClickListener(new StockSearchClickListener2(this, stock, alertDialog));
        stockChart.setOnClickListener(new ChartClickListener(this,stock,alertDialog));
        alertDialog.show();

    }


    public LoadingNativeDialog loadingDialog;
    /**
     * Creates the dialog on first use and reuses that one instance afterwards, so repeated loads
     * show the same dialog.
     */
    public LoadingNativeDialog showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingNativeDialog(getActivity());
        }
        loadingDialog.show();
        return loadingDialog;
    }


    /**
     * Only looks up the views; loading starts in onViewCreated, after these references are set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_common, container, false);
        stockList=v.findViewById(R.id.list_data);
        indexNameView=v.findViewById(R.id.indices);
        lastView=v.findViewById(R.id.i_ltp);
        pointsView=v.findViewById(R.id.i_points);
        percView=v.findViewById(R.id.i_per);
        volumeView=v.findViewById(R.id.i_volume);
        timeView=v.findViewById(R.id.i_time_value);
        lineView=v.findViewById(R.id.i_line);
        trendView=v.findViewById(R.id.trend);
        swipeRefresh=v.findViewById(R.id.swipeRefresh);
        return v;
    }

    public String url="https://www.nseindia.com/api/equity-stockIndices?index=";
    public String indexName2 ="NIFTY%2050";
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // The suffix check stops a recreated view from appending twice: "...?index=" becomes
            // "...?index=NIFTY%2050" the first time and stays that way on later calls.
            if(!url.endsWith(indexName2)) url=url+indexName2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The task runs asynchronously, so the adapter set right after shows the stocks
                // from the previous load (empty on first start) until onPostExecute installs the
                // new list.
                new IndexLoadTask().execute(url);
                setStockAdapter(IndexFragment.this, stocks);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads only when a connected network exists; otherwise a toast is shown and the
                // spinner started by the pull gesture is stopped here, since no task will stop it.
                ConnectivityManager cm = (ConnectivityManager) getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if(isConnected){

                    new IndexLoadTask().execute(url);
                    setStockAdapter(IndexFragment.this, stocks);
                }
                else {
                    try {
                        Toast.makeText(getActivity(), "Connection error",Toast.LENGTH_SHORT).show();
                        stopRefreshing();
                    }catch (Exception e) {
                        e.printStackTrace();
                        stopRefreshing();
                    }
                }
            }
        });
    }


    /**
     * Runs the fetch off the UI thread; onPreExecute and onPostExecute bracket it on the UI thread
     * with the spinner and loading dialog.
     */
    public class IndexLoadTask extends AsyncTask<String,Void,List<ScripInfo>> {
        @Override
        public List<ScripInfo> doInBackground(String ... args) {
            JSONObject json = null;
            try {
                String jsonData = new HttpFetcher().fetch(args[0]);
                // A null body ends the task with null, which onPostExecute treats as a failed
                // load.
                if(jsonData==null)return null;
                json = new JSONObject(jsonData);

                // Header parsing has its own catch so a missing metadata field still lets the
                // stock rows below be parsed.
                try {
                    timestamp = json.getString("timestamp");
                    JSONObject metadata = json.getJSONObject("metadata");

                    indexName = metadata.getString("indexName");
                    // Locale.US keeps a dot as decimal separator, e.g. 22345.6 becomes "22345.60";
                    // the colour choice in onPostExecute relies on zero change formatting as
                    // exactly "0.00".
                    last = String.format(Locale.US, "%.2f", metadata.getDouble("last"));
                    change = String.format(Locale.US, "%.2f", metadata.getDouble("change"));
                    percChange = String.format(Locale.US, "%.2f", metadata.getDouble("percChange"));
                    volume = String.valueOf(metadata.getLong("totalTradedVolume"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONArray data = json.getJSONArray("data");

                List<ScripInfo> fresh = new ArrayList<>();
                fresh.clear();

                // Starts at index 1, so the first element of the data array never becomes a row.
                for (int i = 1; i < data.length(); i++) {

                    JSONObject jsonBody = data.getJSONObject(i);
                    ScripInfo u = new ScripInfo();

                    // A row with any missing or mistyped field is dropped on its own; the
                    // remaining rows are still added.
                    try {
                        u.timestamp=timestamp;
                        u.symbol = jsonBody.getString("symbol");
                        u.volume = String.valueOf(jsonBody.getLong("totalTradedVolume"));
                        u.lastPrice = String.format(Locale.US, "%.2f", jsonBody.getDouble("lastPrice"));
                        u.percentChange = String.format(Locale.US, "%.2f", jsonBody.getDouble("pChange"));
                        u.change = String.format(Locale.US, "%.2f", jsonBody.getDouble("change"));

                        fresh.add(u);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Publishes the new list to the field and returns it for onPostExecute.
                return stocks = fresh;
            } catch (NullPointerException e) {
                e.printStackTrace();
                hideLoading();
            } catch (RuntimeException e) {
                e.printStackTrace();
                hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                hideLoading();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Spinner and dialog are shown before the request, so both the first load and each
            // pull-to-refresh display progress.
            swipeRefresh.setRefreshing(true);
            showLoading();
        }

        @Override
        public void onPostExecute(List<ScripInfo> recList) {
            super.onPostExecute(recList);
            // Every load ends here: a failed one (null) stops the loading dialog and the spinner too
            hideLoading();
            // On null the header and list keep their previous contents.
            if(recList!=null) {
                try {
                    setStockAdapter(IndexFragment.this, recList);
                    indexNameView.setText(indexName);
                    last=last.replace(",","");
                    lastView.setText(last);
                    percView.setText(percChange + " %");
                    pointsView.setText(change);
                    volumeView.setText("Vol: "+volume+" shares");

                    try {
                        // Keeps only the text before the first space and prefixes it with "NSE:";
                        // a failure here leaves the old time text.
                        String[] processedTime = timestamp.split(" ");
                        String Ts = "NSE:" + processedTime[0];
                        timeView.setText(Ts);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                    // Colour follows the formatted change string: exactly "0.00" is grey, any
                    // string containing a minus sign is red, everything else green; e.g. "-12.35"
                    // goes red and "8.10" green.
                    if (change.equals("0.00")) {
                        lineView.setBackgroundColor(Color.parseColor("#717171"));
                        percView.setTextColor(Color.parseColor("#717171"));
                        pointsView.setTextColor(Color.parseColor("#717171"));
                        pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    } else if (change.contains("-")) {
                        lineView.setBackgroundColor(Color.parseColor("#fff7001e"));
                        percView.setTextColor(Color.parseColor("#f7001e"));
                        pointsView.setTextColor(Color.parseColor("#f7001e"));
                        pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    } else {
                        lineView.setBackgroundColor(Color.parseColor("#FF00D82B"));
                        pointsView.setTextColor(Color.parseColor("#FF00D82B"));
                        percView.setTextColor(Color.parseColor("#FF00D82B"));
                        pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }
                    hideLoading();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops the refresh spinner and dismisses the loading dialog if it is showing; showLoading
     * must have run first so that loadingDialog exists.
     */
    public void hideLoading() {
        stopRefreshing();
        if (loadingDialog.isShowing()){
            stopRefreshing();
            loadingDialog.dismiss();
        }
    }



}
