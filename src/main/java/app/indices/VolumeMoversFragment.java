/*
 * Lists the exchange's most-active securities by traded volume with swipe-to-refresh. Each load is
 * a FetchVolumeTask: it shows the shared loading dialog, fetches apiUrl off the main thread,
 * parses the "data" array into MoverItems, keeps the response time in timestamp, and rebinds
 * through a new VolumeAdapter. Tapping a row routes through VolumeRowClickListener and the
 * adapter's listener to onMoverClick, which offers search and chart actions in a dialog.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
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

public class VolumeMoversFragment extends Fragment implements MoverListener {

    /**
     * Empty until the first successful parse; each success swaps in a new list object instead of
     * editing this one.
     */
    public List<MoverItem> movers = new ArrayList<>();

    public RecyclerView moversView;
    public VolumeAdapter adapter;

    public SwipeRefreshLayout refreshLayout;
    /**
     * Written by the background parse and read by every row at bind time, so all rows show the
     * time of the latest response.
     */
    public String timestamp;

    public String apiUrl = "https://www.nseindia.com/api/live-analysis-most-active-securities?index=" + "volume";

    public LoadingNativeDialog loadingNativeDialog;
    /**
     * Builds one dialog lazily and reuses it for every later load.
     */
    public LoadingNativeDialog showLoading() {
        if (loadingNativeDialog == null)  loadingNativeDialog = new LoadingNativeDialog(getActivity());
        loadingNativeDialog.show();

        return loadingNativeDialog;
    }

    /**
     * Needs showLoading to have run, since the dialog is dereferenced directly; the refresh
     * spinner is stopped on both paths.
     */
    public void hideLoading() {
        if (loadingNativeDialog.isShowing()){
            loadingNativeDialog.dismiss();
            stopRefreshing();
        }

        stopRefreshing();
    }


    /**
     * Holds the list it is given by reference, and both row count and row text come from it.
     */
    public class VolumeAdapter extends RecyclerView.Adapter<VolumeAdapter.VolumeRowHolder> {
        public List<MoverItem> items;
        public Context context;
        public MoverListener listener;

        public class VolumeRowHolder extends RecyclerView.ViewHolder {

            public TextView symbolView, ltpView, volumeView, timeView, changeView, lineView;
            public VolumeRowHolder(View itemView) {
                super(itemView);

                symbolView = (TextView) itemView.findViewById(R.id.symbol);
                ltpView = (TextView) itemView.findViewById(R.id.ltp);
                timeView = (TextView) itemView.findViewById(R.id.m_time);
                volumeView = (TextView) itemView.findViewById(R.id.volume);
                changeView = (TextView) itemView.findViewById(R.id.netP);
                lineView = (TextView) itemView.findViewById(R.id.line);

            }
        }

        public VolumeAdapter(Context context, List<MoverItem> items, MoverListener listener) {
            this.context = context;
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }


        @Override
        public VolumeAdapter.VolumeRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            View view = mInflater.inflate(R.layout.movers_row, parent, false);

            return new VolumeRowHolder(view);
        }

        /**
         * Reads each row from items, the list this adapter was built with.
         */
        @Override
        public void onBindViewHolder(VolumeRowHolder holder, int i) {

            MoverItem stock = items.get(i);
            holder.symbolView.setText(stock.symbol);
            holder.changeView.setText(stock.changePercent + " %");
            holder.ltpView.setText(stock.lastPrice);
            // quantity here is the raw whole-number volume from totalTradedVolume, not a scaled
            // value.
            holder.volumeView.setText("Qty: " + stock.quantity);
            // Uses the fragment-wide timestamp, because the parser here does not store a time on
            // each MoverItem.
            holder.timeView.setText("NSE:" + timestamp + " IST");

            // Branches on the two-decimal text: "0.00" is grey, any "-" is red, anything else is
            // green; for example pChange -2.5 is stored as "-2.50" and goes red.
            if (stock.changePercent.equals("0.00")){
                holder.lineView.setBackgroundColor(Color.parseColor("#717171"));
                holder.changeView.setTextColor(Color.parseColor("#717171"));
                holder.ltpView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
            } else if (stock.changePercent.contains("-")){
                holder.lineView.setBackgroundColor(Color.parseColor("#f7001e"));
                holder.changeView.setTextColor(Color.parseColor("#f7001e"));
                holder.ltpView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
            } else {
                holder.lineView.setBackgroundColor(Color.parseColor("#FF00D82B"));
                holder.changeView.setTextColor(Color.parseColor("#FF00D82B"));
                holder.ltpView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
            }

            // A fresh listener on each bind ties the click to the item this possibly recycled view
            // now shows.
            holder.itemView.setOnClickListener(new VolumeRowClickListener(VolumeAdapter.this, stock));
        }

    }

    /**
     * Shows a cancelable dialog titled with the symbol on a transparent window; its info and chart
     * rows pass this fragment, the item and the dialog to VariantStockSearchListener and
     * VariantStockChartListener.
     */
    @Override
    public void onMoverClick(MoverItem stock) {
        LayoutInflater li = LayoutInflater.from(getContext());
        View promptsView = li.inflate(R.layout.context_menu_lay, null);
        TextView symbolString = (TextView) promptsView.findViewById(R.id.stock_symbol);
        LinearLayout st_search = (LinearLayout) promptsView.findViewById(R.id.stock_info);
        LinearLayout st_chart = (LinearLayout) promptsView.findViewById(R.id.stock_chart);

        symbolString.setText(stock.symbol);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(promptsView);

        st_search.setOnClickListener(new VariantStockSearchListener(VolumeMoversFragment.this, stock, alertDialog));

        st_chart.setOnClickListener(new VariantStockChartListener(VolumeMoversFragment.this, stock, alertDialog));

        // Show Alert Dialog
        alertDialog.show();
    }

    /**
     * Starts a load and immediately binds whatever movers holds, which is the previous list (empty
     * at first) until onPostExecute rebinds the parsed one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_movers, container,false);
        moversView = (RecyclerView) v.findViewById(R.id.value_list);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FetchVolumeTask fetchTask = new FetchVolumeTask();
                fetchTask.execute(apiUrl);

                bindMovers(movers);
            }
        });

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);

        // A swipe runs the same steps with a new task, because an AsyncTask instance may execute
        // only once.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FetchVolumeTask fetchTask = new FetchVolumeTask();
                        fetchTask.execute(apiUrl);

                        bindMovers(movers);
                    }
                });


            }
        });



        return v;
    }

    /**
     * Creates a new adapter each time, so the view follows exactly the list passed in.
     */
    private void bindMovers(List<MoverItem> movers)
    {
        adapter = new VolumeAdapter(getActivity(), movers, VolumeMoversFragment.this);
        moversView.setAdapter(adapter);
    }

    public void stopRefreshing() {
        // The null check covers calls made before onCreateView has assigned refreshLayout; the
        // reset is posted so it happens on the view's UI thread.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.post(() -> refreshLayout.setRefreshing(false));
        }
    }

    /**
     * onPreExecute opens the loading dialog, doInBackground fetches and parses off the main
     * thread, and onPostExecute hides the loading UI and rebinds when a list came back.
     */
    public class FetchVolumeTask extends AsyncTask<String, Void, List<MoverItem>>
    {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        public List<MoverItem> doInBackground(String... urls) {

            List<MoverItem> moverItems = null;
            try {
                // A null response returns null straight away, and the bound list stays as it was.
                String result = new HttpFetcher().fetch(urls[0]);

                if(result == null) return moverItems;

                JSONObject jsonObject = new JSONObject(result);
                // A missing "timestamp" or "data" key throws into the outer catches, which end
                // with a null result.
                timestamp = jsonObject.getString("timestamp");

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // A new list is filled and assigned only when complete, so an adapter bound
                // earlier keeps the old list until onPostExecute rebinds.
                List<MoverItem> fresh = new ArrayList<>();
                fresh.clear();
                for(int i=0; i< jsonArray.length();i++)
                {
                    JSONObject json_data = jsonArray.getJSONObject(i);
                    MoverItem moverItem = new MoverItem();
                    // One bad entry is logged and dropped, and the loop goes on with the next.
                    try {
                        moverItem.symbol = json_data.getString("symbol");
                        // Locale.US forces a dot separator, so the adapter's "0.00" test matches
                        // on any device locale.
                        moverItem.lastPrice = String.format(Locale.US, "%.2f", json_data.getDouble("lastPrice"));

                        moverItem.changePercent =  String.format(Locale.US, "%.2f",json_data.getDouble("pChange"));

                        // getLong keeps the count whole: 1234567 is stored as "1234567", without
                        // the two-decimal formatting used for prices.
                        moverItem.quantity = String.valueOf(json_data.getLong("totalTradedVolume"));

                        fresh.add(moverItem);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // The field and the return value share the finished list, and onPostExecute
                // rebinds from the field.
                moverItems = movers = fresh;
            }
            catch (NullPointerException e)
            {
                // Any failure leaves moverItems null.
                e.printStackTrace();
                hideLoading();
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
                hideLoading();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                hideLoading();
            }

            return moverItems;
        }

        /**
         * On the UI thread, d equals movers on success, so bindMovers shows the new rows.
         */
        @Override
        public void onPostExecute(List<MoverItem> d) {
            super.onPostExecute(d);
            // Every load ends here: a failed one (null) closes the loading dialog and stops the spinner too
            hideLoading();
            if(d!=null)
            {
                //data fetched successfully
                try
                {
                    bindMovers(movers);
                    hideLoading();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }

    }

}
