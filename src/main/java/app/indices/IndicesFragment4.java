/*
 * Shows one market index: a header with its name, last value, point and percent change, volume and
 * time, plus a list of its member stocks. onCreateView binds the views, completes the request URL
 * and starts a FetchIndexTask; pull-to-refresh starts another one when a network is connected. The
 * task downloads and parses the JSON off the UI thread into the header string fields and a fresh
 * stocks list. onPostExecute then rebinds the list, fills the header and colours it by the sign of
 * the change, and tapping a stock opens a small dialog whose two rows get their own click
 * listeners.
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

import com.lorlerel.Rangebreakout.R;

import app.listeners.StockActionListener;
import app.model.ScripInfo;
import app.network.HttpFetcher;
import app.stocks.ui.QuoteAdapter;

public class IndicesFragment4 extends androidx.fragment.app.Fragment implements StockActionListener {

   public RecyclerView stockList;

   /**
    * Replaced wholesale by each successful fetch on the background thread, and read on the UI
    * thread when the adapter is bound.
    */
   public List < ScripInfo > stocks = new ArrayList < >();

   public QuoteAdapter adapter;

   /**
    * Base request URL; onCreateView appends indexParam to it, and after that it ends with
    * indexParam.
    */
   public String url = "https://www.nseindia.com/api/equity-stockIndices?index=";

   /**
    * indexName through timestamp are set by doInBackground from the response's timestamp and
    * metadata and read by onPostExecute; if that parse throws partway, the fields not yet reached
    * keep the previous load's values.
    */
   public String indexName;

   public String last;

   public String change;

   public String percChange;

   public String volume;

   public String timestamp;

   /**
    * An already URL-encoded query value; the endsWith check in onCreateView compares against this
    * exact string.
    */
   public String indexParam = "NIFTY%20PRIVATE%20BANK";

   public TextView indexNameView;

   public TextView lastView;

   public TextView pointsView;

   public TextView percView;

   public TextView volumeView;

   public TextView timeView;

   public TextView lineView;

   public View trendView;

   public SwipeRefreshLayout swipeRefresh;

   /**
    * Builds a new QuoteAdapter on every call instead of updating the old one, passes the fragment
    * as the StockActionListener argument, and swaps the adapter into the RecyclerView; it must run
    * on the UI thread, after onCreateView has set stockList.
    */
   public static void bindAdapter(IndicesFragment4 fragment, List list) {
      QuoteAdapter newAdapter = new QuoteAdapter(fragment.getActivity(), list, fragment);
      fragment.adapter = newAdapter;
      fragment.stockList.setAdapter(newAdapter);
   }

   @Override
   public void onStockClick(ScripInfo stock) {
      View menuView = LayoutInflater.from(this.getContext()).inflate(R.layout.context_menu_lay, (ViewGroup) null);
      TextView symbolView = (TextView) menuView.findViewById(R.id.stock_symbol);
      LinearLayout infoLayout = (LinearLayout) menuView.findViewById(R.id.stock_info);
      LinearLayout chartLayout = (LinearLayout) menuView.findViewById(R.id.stock_chart);
      symbolView.setText(stock.symbol);
      android.app.AlertDialog dialog = (new android.app.AlertDialog.Builder(this.getContext())).create();
      dialog.setCancelable(true);
      // ColorDrawable(0) is fully transparent (alpha 0), so only the inflated layout's own
      // background shows around the menu.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      dialog.setView(menuView);
      infoLayout.setOnClickListener(new StockSearchQuickClickListener(this, stock, dialog));
      chartLayout.setOnClickListener(new ChartDialogClickListener(this, stock, dialog));
      dialog.show();
   }

   /**
    * Reached from onPostExecute, from the offline branch of onRefresh and from the catch in
    * doInBackground; the last of these runs off the UI thread.
    */
   public void stopRefreshing() {
      SwipeRefreshLayout layout = this.swipeRefresh;
      // setRefreshing(false) is posted to the UI thread only while refreshing; any exception from
      // posting is printed and swallowed.
      if (layout.isRefreshing()) {
         try {
            layout.post(() -> layout.setRefreshing(false));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_common, container, false);
      this.stockList = (RecyclerView) view.findViewById(R.id.list_data);
      this.indexNameView = (TextView) view.findViewById(R.id.indices);
      this.lastView = (TextView) view.findViewById(R.id.i_ltp);
      this.pointsView = (TextView) view.findViewById(R.id.i_points);
      this.percView = (TextView) view.findViewById(R.id.i_per);
      this.volumeView = (TextView) view.findViewById(R.id.i_volume);
      this.timeView = (TextView) view.findViewById(R.id.i_time_value);
      this.lineView = (TextView) view.findViewById(R.id.i_line);
      this.trendView = view.findViewById(R.id.trend);
      this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

      // The index name is appended here once, not again when the view is recreated, to form the
      // full request URL.
      try {
         StringBuilder builder = new StringBuilder();
         builder.append(this.url);
         builder.append(this.indexParam);
         if (!this.url.endsWith(this.indexParam)) this.url = builder.toString();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Binds the current stocks list at once, which is empty on the first load or holds the
      // earlier result after the view is recreated; onPostExecute later rebinds with the fresh
      // list. AsyncTask.execute must be called from the UI thread.
      this.getActivity().runOnUiThread(new Runnable() {
         @Override
         public void run() {
            (new IndicesFragment4.FetchIndexTask()).execute(new String[] {
               IndicesFragment4.this.url
            });
            IndicesFragment4.bindAdapter(IndicesFragment4.this, IndicesFragment4.this.stocks);
         }
      });
      this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            // getActiveNetworkInfo returns null when no network is active, and that counts as
            // offline here, just like a network that is known but not connected.
            NetworkInfo networkInfo = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            boolean connected;
            if (networkInfo != null && networkInfo.isConnected()) {
               connected = true;
            } else {
               connected = false;
            }

            // When online, starts a new task, which shows the spinner in onPreExecute, and rebinds
            // the current list until the result arrives.
            if (connected) {
               (new FetchIndexTask()).execute(new String[] {
                  IndicesFragment4.this.url
               });
               bindAdapter(IndicesFragment4.this, IndicesFragment4.this.stocks);
            } else {
               // When offline, the spinner started by the swipe is stopped after the toast, and it
               // is also stopped if showing the toast throws.
               try {
                  Toast.makeText(IndicesFragment4.this.getActivity(), "Connection error", Toast.LENGTH_SHORT).show();
                  IndicesFragment4.this.stopRefreshing();
               } catch (Exception e) {
                  e.printStackTrace();
                  IndicesFragment4.this.stopRefreshing();
               }

            }
         }
      });
      return view;
   }

   /**
    * Raw AsyncTask: doInBackground fetches and parses the data, while onPreExecute and
    * onPostExecute touch views on the UI thread. A new instance is needed for each load, because
    * an AsyncTask can be executed only once.
    */
   public class FetchIndexTask extends AsyncTask {
      @Override
      public Object doInBackground(Object[] params) {
         // execute was given a String[], which arrives here as the varargs array, so the cast
         // holds; only the first URL is used.
         String[] urls = (String[]) params;

         try {
            String response = (new HttpFetcher()).fetch(urls[0]);
            // A null body ends the task with null, so onPostExecute only stops the spinner and
            // keeps the current list and header.
            if (response == null) {
               return null;
            }

            JSONObject root = new JSONObject(response);
            // Header parsing is guarded on its own, so a bad or absent metadata block does not
            // stop the stock list from loading; e.g. last 45123.4 is stored as "45123.40" under
            // Locale.US.
            try {
               IndicesFragment4.this.timestamp = root.getString("timestamp");
               JSONObject metadata = root.getJSONObject("metadata");
               IndicesFragment4.this.indexName = metadata.getString("indexName");
               IndicesFragment4.this.last = String.format(Locale.US, "%.2f", metadata.getDouble("last"));
               IndicesFragment4.this.change = String.format(Locale.US, "%.2f", metadata.getDouble("change"));
               IndicesFragment4.this.percChange = String.format(Locale.US, "%.2f", metadata.getDouble("percChange"));
               IndicesFragment4.this.volume = String.valueOf(metadata.getLong("totalTradedVolume"));
            } catch (Exception e) {
               e.printStackTrace();
            }

            // A missing "data" array throws here and falls to the outer catch, which returns null.
            JSONArray data = root.getJSONArray("data");
            List<ScripInfo> fresh = new ArrayList<>();
            fresh.clear();

            // The first entry of "data" is skipped
            for (int index = 1; index < data.length(); ++index) {
               JSONObject item = data.getJSONObject(index);
               ScripInfo stock = new ScripInfo();
               // An entry missing any field, or holding a non-numeric one, is dropped while the
               // rest are kept; e.g. pChange 1.234 becomes "1.23".
               try {
                  stock.timestamp = IndicesFragment4.this.timestamp;
                  stock.symbol = item.getString("symbol");
                  stock.volume = String.valueOf(item.getLong("totalTradedVolume"));
                  stock.lastPrice = String.format(Locale.US, "%.2f", item.getDouble("lastPrice"));
                  stock.percentChange = String.format(Locale.US, "%.2f", item.getDouble("pChange"));
                  stock.change = String.format(Locale.US, "%.2f", item.getDouble("change"));
                  fresh.add(stock);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            // Publishes the new list to the fragment field as well as returning it, so the early
            // bindAdapter call of a later refresh shows it.
            return IndicesFragment4.this.stocks = fresh;
         } catch (Exception e) {
            e.printStackTrace();
            // Stops the spinner early on failure; onPostExecute stops it again when it receives
            // the null result.
            IndicesFragment4.this.stopRefreshing();
            return null;
         }
      }

      @Override
      public void onPostExecute(Object result) {
         List list = (List) result;
         super.onPostExecute(list);
         // Every load ends here: a failed one (null) stops the spinner too
         stopRefreshing();
         if (list != null) {
            try {
               IndicesFragment4.bindAdapter(IndicesFragment4.this, list);
               indexNameView.setText(IndicesFragment4.this.indexName);
               IndicesFragment4 fragment = IndicesFragment4.this;
               fragment.last = fragment.last.replace(",", "");
               IndicesFragment4.this.lastView.setText(IndicesFragment4.this.last);
               // The percent text gets a trailing " %", e.g. "1.23 %", and the volume line reads
               // like "Vol: 12345 shares".
               StringBuilder percText = new StringBuilder();
               percText.append(IndicesFragment4.this.percChange);
               percText.append(" %");
               IndicesFragment4.this.percView.setText(percText.toString());
               IndicesFragment4.this.pointsView.setText(IndicesFragment4.this.change);
               TextView volumeText = volumeView;
               StringBuilder volumeBuilder = new StringBuilder();
               volumeBuilder.append("Vol: ");
               volumeBuilder.append(IndicesFragment4.this.volume);
               volumeBuilder.append(" shares");
               volumeText.setText(volumeBuilder.toString());

               // Shows only the text before the first space of the timestamp, prefixed with
               // "NSE:"; a null timestamp throws here and is caught without skipping the colouring
               // below.
               try {
                  String[] parts = IndicesFragment4.this.timestamp.split(" ");
                  StringBuilder timeText = new StringBuilder();
                  timeText.append("NSE:");
                  timeText.append(parts[0]);
                  IndicesFragment4.this.timeView.setText(timeText.toString());
               } catch (Exception e) {
                  e.printStackTrace();
               }

               // The colour is chosen from the formatted change string: exactly "0.00" is grey,
               // any minus sign is red, and anything else is green. A change of -0.001 formats to
               // "-0.00", which is not "0.00" and contains "-", so it shows red with the red
               // arrow.
               String changeValue = IndicesFragment4.this.change;

               if (changeValue.equals("0.00")) {
                  IndicesFragment4.this.lineView.setBackgroundColor(Color.parseColor("#717171"));
                  IndicesFragment4.this.percView.setTextColor(Color.parseColor("#717171"));
                  IndicesFragment4.this.pointsView.setTextColor(Color.parseColor("#717171"));
                  IndicesFragment4.this.pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
               } else if (changeValue.contains("-")) {
                  IndicesFragment4.this.lineView.setBackgroundColor(Color.parseColor("#fff7001e"));
                  IndicesFragment4.this.percView.setTextColor(Color.parseColor("#f7001e"));
                  IndicesFragment4.this.pointsView.setTextColor(Color.parseColor("#f7001e"));
                  IndicesFragment4.this.pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
               } else {
                  IndicesFragment4.this.lineView.setBackgroundColor(Color.parseColor("#FF00D82B"));
                  IndicesFragment4.this.pointsView.setTextColor(Color.parseColor("#FF00D82B"));
                  IndicesFragment4.this.percView.setTextColor(Color.parseColor("#FF00D82B"));
                  IndicesFragment4.this.pointsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
               }

               // The list is rebound before the header is filled, then the refresh indicator is
               // stopped.
               IndicesFragment4.this.stopRefreshing();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

      /**
       * Runs on the UI thread before doInBackground, so the spinner shows for loads started from
       * onCreateView as well as for those started by a swipe.
       */
      @Override
      public void onPreExecute() {
         super.onPreExecute();
         swipeRefresh.setRefreshing(true);
      }
   }
}
