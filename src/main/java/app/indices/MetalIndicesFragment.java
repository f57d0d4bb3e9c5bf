/*
 * Loads one stock index's header figures and its member stocks from a JSON endpoint and shows them
 * above a pull-to-refresh list. onCreateView wires the views, completes url with index and starts
 * the first LoadTask, and a swipe starts another only while a network is connected. The task's
 * worker parses the response into the fragment's shared string fields and the stocks list, and
 * onPostExecute on the UI thread turns those into a new adapter and a grey, red or green header.
 * Tapping a stock leads to onStockClick, which builds a two-option dialog.
 */
package app.indices;

import android.annotation.SuppressLint;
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

import com.lorlerel.Rangebreakout.R;

import app.network.HttpFetcher;
import app.listeners.StockActionListener;
import app.model.ScripInfo;
import app.stocks.ui.QuoteAdapter;

public class MetalIndicesFragment extends androidx.fragment.app.Fragment implements StockActionListener{
    public TextView indexNameView, lastValueView, changeView ,colorLineView, percentChangeView,volumeView,timeView;
    public View trendView;
    /**
     * Holds the last successfully parsed rows; it is reassigned, not cleared, by each load.
     */
    public List<ScripInfo> stocks=new ArrayList<>();
    public RecyclerView recyclerView;
    public String url = "https://www.nseindia.com/api/equity-stockIndices?index=" ;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Shared between the task's worker, which writes them, and onPostExecute, which reads them;
     * AsyncTask makes the worker's writes visible to onPostExecute.
     */
    public String indexName,lastValue,change,percentChange,tradedVolume,timestamp;
    public QuoteAdapter adapter;
    /**
     * Kept in encoded form, with %20 for the space, because it is appended to url as is.
     */
    public String index = "NIFTY%20METAL";

    public static void showStocks(MetalIndicesFragment fragment, List<ScripInfo> stocks) {
        // Each call replaces the adapter, so rows from an earlier list never linger after a
        // reload.
        fragment.adapter = new QuoteAdapter(fragment.getActivity(),stocks,fragment);
        fragment.recyclerView.setAdapter(fragment.adapter);
    }

    @Override
    public void onStockClick(final ScripInfo stock) {
        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.context_menu_lay, null);
        TextView stkSymbol = (TextView) view2.findViewById(R.id.stock_symbol);
        LinearLayout info = (LinearLayout)view2.findViewById(R.id.stock_info);
        LinearLayout chart = (LinearLayout) view2.findViewById(R.id.stock_chart);
        stkSymbol.setText(stock.symbol);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(true);
        // Clearing the window background leaves only the inflated layout visible as the dialog
        // body.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(view2);
        // Each option's listener keeps the dialog so it can close the menu after acting on the
        // stock.
        info.setOnClickListener(new StockSearchClickListener3(this, stock, dialog));
        chart.setOnClickListener(new ChartClickListener2(this, stock, dialog));
        dialog.show();
    }

    public class LoadTask extends AsyncTask<String, Void, List<ScripInfo>> {

        @Override
        @SuppressLint("WrongThread")
        public List<ScripInfo> doInBackground(String... strings) {
            try {
                String jsonString;
                // The single argument passed to execute, here always the completed url.
                String url= strings[0];
                HttpFetcher HTTPFetcher= new HttpFetcher();
                jsonString=HTTPFetcher.fetch(url);

                // No body means the task yields null and the table is left as it was.
                if(jsonString == null)
                    return null;
                JSONObject jToken=new JSONObject(jsonString);

                // Header fields are parsed in their own try: if one key is missing, the fields
                // read before it are updated and the rest keep their old values.
                try {

                    timestamp = jToken.getString("timestamp");
                    JSONObject jMetadata = jToken.getJSONObject("metadata");
                    indexName = jMetadata.getString("indexName");
                    // Rounds to two decimals with a dot separator, e.g. 8210.5 becomes "8210.50".
                    lastValue = String.format(Locale.US, "%.2f",jMetadata.getDouble("last"));
                    change = String.format(Locale.US, "%.2f",jMetadata.getDouble("change"));
                    percentChange = String.format(Locale.US, "%.2f",jMetadata.getDouble("percChange"));
                    tradedVolume = String.valueOf(jMetadata.getLong("totalTradedVolume"));

                } catch (Exception  e) {
                    e.printStackTrace();
                }

                // Without a data array a JSONException reaches the final catch and the load fails
                // as a whole.
                JSONArray jData = jToken.getJSONArray("data");
                List<ScripInfo> fresh = new ArrayList<>();
                fresh.clear();

                // Index 0 is never read, so the first entry of data is left out of the rows.
                for(int i=1;i<jData.length();i++){

                    JSONObject j_obj=jData.getJSONObject(i);
                    ScripInfo cur_stock=new ScripInfo();
                    // A row missing symbol, totalTradedVolume, lastPrice, pChange or change is
                    // dropped and logged; the loop goes on with the next.
                    try {

                        // Each row carries the header timestamp, which keeps its previous value
                        // when the metadata key is missing.
                        cur_stock.timestamp = timestamp;
                        cur_stock.symbol =j_obj.getString("symbol");
                        cur_stock.volume = String.valueOf(j_obj.getLong("totalTradedVolume"));
                        cur_stock.lastPrice = String.format(Locale.US, "%.2f",j_obj.getDouble("lastPrice"));
                        cur_stock.percentChange = String.format(Locale.US, "%.2f",j_obj.getDouble("pChange"));
                        cur_stock.change = String.format(Locale.US, "%.2f",j_obj.getDouble("change"));
                        fresh.add(cur_stock);

                    }  catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // The field is reassigned on the worker; a swipe made before this point still
                // shows the older list through showStocks.
                return stocks = fresh;
            } catch (NullPointerException e){
                // Ordered from narrow to broad, as Java needs; each path logs, asks for the
                // spinner to stop and falls through to return null.
                e.printStackTrace();
                stopRefreshing();
            }catch (RuntimeException e) {
                e.printStackTrace();
                stopRefreshing();
            }catch (Exception e) {
                e.printStackTrace();
                stopRefreshing();
            }

            return null;
        }

        /**
         * Turns the spinner on before the fetch, which covers the initial load where no swipe did
         * it.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            swipeRefresh.setRefreshing(true);
        }

        @Override
        public void onPostExecute(List<ScripInfo> scripInfoList) {
            super.onPostExecute(scripInfoList);
            // Every load ends here: a failed one (null) stops the spinner too
            stopRefreshing();

            if(scripInfoList != null){
                try {
                    // A new list reaches the screen first, before any header view is set.
                    showStocks(MetalIndicesFragment.this, scripInfoList);

                    indexNameView.setText(indexName);
                    // Throws if lastValue is null after a first load whose metadata failed; when a
                    // later refresh's metadata fails instead, the header shows the previous load's
                    // figures.
                    lastValue = lastValue.replace(",","");
                    lastValueView.setText(lastValue);
                    percentChangeView.setText(percentChange+ " %");
                    changeView.setText(change);
                    volumeView.setText("Vol: " +tradedVolume +" shares");

                    try {
                        // Only the part before the first space is shown, e.g. "A B" gives "A"; a
                        // null timestamp or an exception is handled right here, so the colour step
                        // still runs.
                        String[] time = timestamp.split(" ");
                        timeView.setText("NSE:"+time[0]);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Exact text match, so a change rounding to "0.00" is grey, while "-0.00" from
                    // a tiny negative contains a minus and turns red.
                    if(change.equals("0.00")) {

                        colorLineView.setBackgroundColor(Color.parseColor("#717171"));
                        percentChangeView.setTextColor(Color.parseColor("#717171"));
                        changeView.setTextColor(Color.parseColor("#717171"));
                        changeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);

                    }else if(change.contains("-")){

                        colorLineView.setBackgroundColor(Color.parseColor("#fff7001e"));
                        percentChangeView.setTextColor(Color.parseColor("#f7001e"));
                        changeView.setTextColor(Color.parseColor("#f7001e"));
                        changeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    }else {
                        // Reached for any other text, which for a formatted number means a
                        // positive, non-zero change.
                        colorLineView.setBackgroundColor(Color.parseColor("#FF00D82B"));
                        changeView.setTextColor(Color.parseColor("#FF00D82B"));
                        percentChangeView.setTextColor(Color.parseColor("#FF00D82B"));
                        changeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }

                    // The rows were swapped before the header steps above, so an exception there
                    // leaves them shown and skips only the stop below.
                    stopRefreshing();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This acts only when swipeRefresh.isRefreshing() is true. The indicator is cleared on the UI thread, so
     * the task's worker may call this too.
     */
    public void stopRefreshing(){
        // Reads isRefreshing on the calling thread, which can be the worker, and leaves the actual
        // reset to a posted UI-thread action.
        if(swipeRefresh.isRefreshing())
            try{
                swipeRefresh.post(() -> swipeRefresh.setRefreshing(false));
            }catch (Exception e){
                e.printStackTrace();
            }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_common, container, false);

        recyclerView = view.findViewById(R.id.list_data);
        indexNameView = view.findViewById(R.id.indices);
        lastValueView = view.findViewById(R.id.i_ltp);
        changeView = view.findViewById(R.id.i_points);
        percentChangeView = view.findViewById(R.id.i_per);
        volumeView = view.findViewById(R.id.i_volume);
        timeView = view.findViewById(R.id.i_time_value);
        colorLineView = view.findViewById(R.id.i_line);
        trendView = view.findViewById(R.id.trend);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);

        try{
            // If the index is already on the end of url, as when the view is rebuilt for the same
            // instance, nothing is added.
            if(!url.endsWith(index)) url+= index;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Called from onCreateView, which runs on the UI thread, so the action runs straight away.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MetalIndicesFragment.LoadTask().execute(url);
                // Runs while the task is still fetching, so the list shows the stocks held now,
                // empty the first time, until onPostExecute replaces it.
                MetalIndicesFragment.showStocks(MetalIndicesFragment.this,stocks);
            }
        });


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only a connected active network starts a task; otherwise the user sees a toast
                // and no fetch is made.
                ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                final boolean isConnected =  (activeNetworkInfo != null && activeNetworkInfo.isConnected());
                if (isConnected){
                    new MetalIndicesFragment.LoadTask().execute(url);
                    MetalIndicesFragment.showStocks(MetalIndicesFragment.this,stocks);
                }else{
                    try{
                        // The pull already set the spinner, so it is stopped here, since no task's
                        // onPostExecute will do it.
                        Toast.makeText(getActivity(),"Connection error" , Toast.LENGTH_SHORT).show();
                        stopRefreshing();
                    }catch (Exception e) {
                        e.printStackTrace();
                        stopRefreshing();
                    }
                }
            }
        });
        return view;
    }


}
