/*
 * Shows one NSE index and its member stocks, loaded as JSON from the index endpoint. onCreateView
 * binds the views, completes the URL with the default index and starts an IndicesLoadTask. A swipe
 * starts another task, but only when a network is connected. The task fetches on a worker thread,
 * stores the index header values in this fragment's string fields and returns a new ScripInfo
 * list. onPostExecute binds that list through showStocks, fills the header and colours it by the
 * sign of the change. Tapping a row opens a dialog whose two areas lead to stock info or a chart.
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

import app.listeners.StockActionListener;
import app.model.ScripInfo;
import app.network.HttpFetcher;
import app.stocks.ui.QuoteAdapter;
import com.lorlerel.Rangebreakout.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndicesFragment3 extends androidx.fragment.app.Fragment implements StockActionListener {

  /**
   * The most recently loaded list. Each successful task replaces it whole and never edits it in
   * place, and it stays empty until the first load returns.
   */
  public List<ScripInfo> stocks = new ArrayList();
  public QuoteAdapter adapter;
  public RecyclerView stockList;
  public TextView pointsView, volumeView, percentView, timeView,
    lineView, indexNameView, ltpView;
  public View trendView;
  public SwipeRefreshLayout refreshLayout;


  /**
   * indexUrl gains defaultIndex once, in onCreateView. The other strings are header values that
   * the worker thread writes and onPostExecute reads.
   */
  public String indexUrl = "https://www.nseindia.com/api/equity-stockIndices?index=", defaultIndex = "NIFTY%20NEXT%2050",
    timestamp, indexName, last, change,
    percChange, totalVolume;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_common, container, false);

    stockList = (RecyclerView) view.findViewById(R.id.list_data);
    indexNameView = (TextView) view.findViewById(R.id.indices);
    ltpView = (TextView) view.findViewById(R.id.i_ltp);
    pointsView = (TextView) view.findViewById(R.id.i_points);
    percentView = (TextView) view.findViewById(R.id.i_per);
    volumeView = (TextView) view.findViewById(R.id.i_volume);
    timeView = (TextView) view.findViewById(R.id.i_time_value);
    lineView = (TextView) view.findViewById(R.id.i_line);
    trendView = (View) view.findViewById(R.id.trend);
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

    try {
      // indexUrl is a field that outlives the view, so the endsWith check keeps the suffix from
      // being appended again when onCreateView runs a second time for the same fragment.
      if (!indexUrl.endsWith(defaultIndex)) indexUrl += defaultIndex;
    } catch (Exception e) {

      e.printStackTrace();
    }

    // Starts the load and at once binds the adapter to the current stocks field. The list
    // therefore shows the previous result, or nothing, until onPostExecute rebinds the fresh one.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        new IndicesLoadTask().execute(indexUrl);
        showStocks(IndicesFragment3.this, stocks);
      }
    });

    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {

        // Checks the active network first. With none, it shows a toast and stops the spinner
        // instead of starting a task.
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean connected = netInfo != null && netInfo.isConnected();

        if (connected) {
          new IndicesLoadTask().execute(indexUrl);
          showStocks(IndicesFragment3.this, stocks);
        } else {
          try {
            Toast.makeText(getActivity(), "Connection error", Toast.LENGTH_SHORT).show();
            stopRefreshing();
          } catch (Exception e) {
            e.printStackTrace();
            stopRefreshing();
          }
        }

      }
    });

    return view;
  }

  public class IndicesLoadTask extends AsyncTask<String, Void, List<ScripInfo>> {

    @Override
    public void onPreExecute() {

      super.onPreExecute();
      // The spinner stays on for the whole load, and onPostExecute or the failure paths in
      // doInBackground clear it.
      refreshLayout.setRefreshing(true);
    }

    @Override
    public List<ScripInfo> doInBackground(String... params) {
      String data;

      try {
        data = new HttpFetcher().fetch(params[0]);
        // A null body ends the load with a null result, which onPostExecute treats as a failure.
        if (data == null) return null;
        JSONObject jsonObject = new JSONObject(data);

        // The header is read in its own try, so missing or malformed metadata still lets the stock
        // rows load. Any header field not reached keeps its value from the previous load.
        try {

          timestamp = jsonObject.getString("timestamp");
          JSONObject metadata = jsonObject.getJSONObject("metadata");
          indexName = metadata.getString("indexName");
          // Values are rounded to two decimals with Locale.US, so the separator is always a dot;
          // for example, 1234.567 becomes "1234.57" and a zero change becomes "0.00".
          last = String.format(Locale.US, "%.2f", metadata.getDouble("last"));
          change = String.format(Locale.US, "%.2f", metadata.getDouble("change"));
          percChange = String.format(Locale.US, "%.2f", metadata.getDouble("percChange"));
          totalVolume = String.valueOf(metadata.getLong("totalTradedVolume"));
        } catch (Exception e) {
          e.printStackTrace();
        }

        JSONArray array = jsonObject.getJSONArray("data");
        List<ScripInfo> fresh = new ArrayList<>();
        fresh.clear();
        // entry 0 of "data" is skipped
        for (int i = 1; i < array.length(); i++) {
          JSONObject jsonStock = array.getJSONObject(i);
          ScripInfo stock = new ScripInfo();

          // Each row has its own try, so a row missing any field is skipped rather than failing
          // the whole list; fresh can therefore hold fewer rows than the array.
          try {
            // Every row is stamped with the index-level timestamp, since no per-row time is read.
            stock.timestamp = timestamp;

            stock.symbol = jsonStock.getString("symbol");
            stock.volume = String.valueOf(jsonStock.getLong("totalTradedVolume"));
            stock.lastPrice = String.format(Locale.US, "%.2f", jsonStock.getDouble("lastPrice"));
            stock.percentChange = String.format(Locale.US, "%.2f", jsonStock.getDouble("pChange"));
            stock.change = String.format(Locale.US, "%.2f", jsonStock.getDouble("change"));

            fresh.add(stock);
          } catch (Exception e) {
            e.printStackTrace();

          }

        }

        // Assigns the field and returns the same list, and this write happens on the worker
        // thread.
        return stocks = fresh;

      } catch (NullPointerException e) {
        e.printStackTrace();
        stopRefreshing();

      } catch (RuntimeException e) {
        e.printStackTrace();
        stopRefreshing();

      } catch (Exception e) {
        e.printStackTrace();
        stopRefreshing();
      }
      return null;
    }


    @Override
    public void onPostExecute(List<ScripInfo> stocks) {

      super.onPostExecute(stocks);

      // Every load ends here: a failed one (null) stops the spinner too

      stopRefreshing();
      // A null result leaves the list and the header as they were.
      if (stocks != null) {
        try {
          showStocks(IndicesFragment3.this, stocks);
          indexNameView.setText(indexName);
          last = last.replace(",", "");
          ltpView.setText(last);
          percentView.setText(percChange + " %");
          pointsView.setText(change);
          volumeView.setText("Vol: " + totalVolume + " shares");

          try {
            // Keeps only the text before the first space of the timestamp. An exception here is
            // caught, so the colouring below still runs.
            String d[] = timestamp.split(" ");
            timeView.setText("NSE:" + d[0]);
          } catch (Exception e) {
            e.printStackTrace();
          }

          // The colour follows the formatted change string: exactly "0.00" is grey, any minus sign
          // is red and anything else is green. A change of -0.004 formats to "-0.00" and so takes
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


          stopRefreshing();

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }


  /**
   * Builds a cancelable dialog from context_menu_lay that shows the tapped symbol. Its info and
   * chart areas get listeners holding this fragment, the stock and the dialog, so each can act on
   * the stock and dismiss the dialog.
   */
  @Override
  public void onStockClick(ScripInfo stock) {

    LayoutInflater inflater = LayoutInflater.from(getContext());
    View dialogView = inflater.inflate(R.layout.context_menu_lay, null);

    TextView symbol = (TextView) dialogView.findViewById(R.id.stock_symbol);
    LinearLayout searchLayout = (LinearLayout) dialogView.findViewById(R.id.stock_info);
    LinearLayout chartLayout = (LinearLayout) dialogView.findViewById(R.id.stock_chart);
    symbol.setText(stock.symbol);

    AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
    dialog.setCancelable(true);
    // Gives the window a transparent background so only the inflated layout's own background
    // shows.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setView(dialogView);

    searchLayout.setOnClickListener(new StockSearchClickListener4(this, stock, dialog));
    chartLayout.setOnClickListener(new ChartOpenListener2(this, stock, dialog));
    dialog.show();
  }

  /**
   * Creates a new QuoteAdapter on every call rather than updating the old one. It passes the
   * fragment, which implements StockActionListener, so the adapter can report row actions back to
   * it.
   */
  public static void showStocks(IndicesFragment3 fragment, List<ScripInfo> stocks_) {

    fragment.adapter = new QuoteAdapter(fragment.getActivity(), stocks_, fragment);
    fragment.stockList.setAdapter(fragment.adapter);
  }

  /**
   * Posts setRefreshing(false) to the UI thread only when refreshLayout.isRefreshing() is true, so the
   * task's worker may call it too; any exception from posting is printed, not rethrown.
   */
  public void stopRefreshing() {
    if (refreshLayout.isRefreshing()) {
      try {
        refreshLayout.post(() -> refreshLayout.setRefreshing(false));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
