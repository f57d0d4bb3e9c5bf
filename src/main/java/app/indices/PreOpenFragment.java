/*
 * Shows pre-open market quotes for one category picked in a spinner, with a toggled search box
 * that narrows both the autocomplete suggestions and the list rows. Each spinner selection maps
 * its position to a request key and calls fetchPreOpenData, which starts a PreOpenTask; the
 * spinner's initial selection of position 0 makes the first load. The task shows a loading dialog,
 * parses the JSON on a worker thread into MoverItem rows and the shared symbols list, then builds
 * fresh adapters on the UI thread. PreOpenAdapter keeps a snapshot of all rows so its filter
 * rebuilds the visible list in place.
 */
package app.indices;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorlerel.Rangebreakout.R;

import app.model.MoverItem;
import app.nativeads.LoadingNativeDialog;
import app.network.HttpFetcher;

/**
 * The fields are shared between the view callbacks and PreOpenTask; on each successful load the
 * adapters are replaced, not updated.
 */
public class PreOpenFragment extends androidx.fragment.app.Fragment {

    /**
     * Holds the latest request URL and is overwritten by every call to fetchPreOpenData.
     */
    public String url;

    public ListView listView;
    public Spinner spinner;
    public ImageView searchButton;
    /**
     * Backing list of the autocomplete adapter, filled by doInBackground and emptied on each
     * category selection.
     */
    public ArrayList<String> symbols;
    public ArrayList<String> categories;
    public ArrayAdapter symbolAdapter;
    public ArrayAdapter categoryAdapter;
    public LoadingNativeDialog progressDialog;
    public AutoCompleteTextView searchInput;
    public PreOpenAdapter stockAdapter;
    /**
     * Receives the rows of every successful load; this class only appends to it.
     */
    public List<MoverItem> stocks = new ArrayList<MoverItem>();

    /**
     * Builds the request URL from the key, then starts a PreOpenTask if a network is up, or shows
     * a toast otherwise. AsyncTask must be executed on the UI thread, hence runOnUiThread; called
     * from the UI thread, as the spinner listener does, the runnable runs at once.
     */
    public void fetchPreOpenData(String key) {
        url = "https://www.nseindia.com/api/market-data-pre-open?key=" + key;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable()) {
                    try {
                        // The runnable reads the url field when it runs, so it uses the value set
                        // by the latest call.
                        new PreOpenTask().execute(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Internet, Please connect the Internet", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and wires the spinner, search toggle and text watcher; no data is loaded
     * here, the first fetch comes from the spinner's initial selection.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preopen, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        spinner = (Spinner) rootView.findViewById(R.id.spinner);
        searchButton = (ImageView) rootView.findViewById(R.id.search);
        searchInput = (AutoCompleteTextView) rootView.findViewById(R.id.autoText);
        // The search box starts hidden and is shown by the search button.
        searchInput.setVisibility(View.GONE);
        symbols = new ArrayList<>();
        categories = new ArrayList<>();
        // Entry order matters because onItemSelected maps positions 0 to 5 to request keys:
        // position 1, shown as NIFTY BANK, sends BANKNIFTY, and position 2, shown as EMERGE, sends
        // SME.
        categories.add("NIFTY");
        categories.add("NIFTY BANK");
        categories.add("EMERGE");
        categories.add("SECURITIES in F&O");
        categories.add("OTHERS");
        categories.add("ALL");
        categoryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, categories);
        spinner.setAdapter(categoryAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switching category closes an open search box; clearing its text makes
                // afterTextChanged reset the current list to all its rows before the new load
                // arrives.
                if (searchInput.isShown()) {
                    searchInput.setText("");
                    searchInput.setVisibility(View.GONE);
                }
                if (position == 0) {
                    if (isNetworkAvailable()) {
                        fetchPreOpenData("NIFTY");
                        // Emptied so the autocomplete list holds only the symbols the task adds
                        // while parsing the new category.
                        symbols.clear();
                    }

                }
                if (position == 1) {
                    if (isNetworkAvailable()) {
                        fetchPreOpenData("BANKNIFTY");
                        symbols.clear();
                    }

                }
                if (position == 2) {
                    if (isNetworkAvailable()) {
                        fetchPreOpenData("SME");
                        symbols.clear();
                    }

                }
                if (position == 3) {
                    if (isNetworkAvailable()) {
                        fetchPreOpenData("FO");
                        symbols.clear();
                    }

                }
                if (position == 4) {
                    if (isNetworkAvailable()) {
                        fetchPreOpenData("OTHERS");
                        symbols.clear();
                    }

                }
                if (position == 5) {
                    if (isNetworkAvailable()) {
                        fetchPreOpenData("ALL");
                        symbols.clear();
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding the box clears its text, and the empty text makes filter restore every
                // row.
                if (searchInput.isShown()) {
                    searchInput.setText("");
                    searchInput.setVisibility(View.GONE);
                } else {
                    searchInput.setVisibility(View.VISIBLE);
                }

            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both adapters stay null until the first successful load, so typing before then
                // changes nothing.
                if (symbolAdapter != null) {
                    if (s != null) {
                        // Narrows only the autocomplete dropdown; the list rows are narrowed
                        // separately in afterTextChanged.
                        symbolAdapter.getFilter().filter(s);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (stockAdapter != null) {
                    if (s != null) {
                        // filter upper-cases the text again, so matching ignores case either way.
                        String text = searchInput.getText().toString().toUpperCase(Locale.getDefault());
                        stockAdapter.filter(text);
                    }
                }

            }
        });
        return rootView;

    }

    /**
     * One load of the list: dialog on the UI thread, download and parse on a worker thread, then
     * adapter setup back on the UI thread. Each fetch creates a new instance, since an AsyncTask
     * can be executed only once.
     */
    public class PreOpenTask extends AsyncTask<String, Void, List<MoverItem>> {

        // Outer fragment, reached by the row click listener
        PreOpenFragment fragment;

        public PreOpenTask() {
            this.fragment = PreOpenFragment.this;
        }

        @Override
        public void onPreExecute() {

            // Closes a dialog left by an earlier task so two loads in a row do not stack dialogs.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new LoadingNativeDialog(getActivity());
            progressDialog.message = "Please wait..";
            // Cancelling only hides the dialog; the task keeps running and onPostExecute still
            // fills the list.
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public List<MoverItem> doInBackground(String... api) {
            // Null marks a failed load, returned when the download gives nothing or parsing
            // throws.
            ArrayList<MoverItem> preOpens = null;
            try {

                HttpFetcher fetcher = new HttpFetcher();
                String jsonData = fetcher.fetch(api[0]);
                if (jsonData == null) {
                    return preOpens;
                }
                // Any missing key or wrong type throws and drops the whole response, not just the
                // faulty element.
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONArray data = jsonObject.getJSONArray("data");
                ArrayList<MoverItem> items = new ArrayList<>();


                for (int i = 0; i < data.length(); ++i) {
                    JSONObject item = data.getJSONObject(i);
                    MoverItem gainer = new MoverItem();
                    // Each element carries its quote fields inside a nested metadata object.
                    JSONObject metadata = item.getJSONObject("metadata");
                    metadata.getString("symbol");
                    gainer.symbol = metadata.getString("symbol");
                    symbols.add(metadata.getString("symbol"));
                    // Locale.US with %.2f fixes a dot separator and two decimals, which getView
                    // relies on: a change of -3.456 becomes -3.46 and shows red, 0.004 becomes
                    // 0.00 and shows grey.
                    gainer.lastPrice = String.format(Locale.US, "%.2f", metadata.getDouble("iep"));
                    gainer.change = String.format(Locale.US, "%.2f", metadata.getDouble("change"));
                    gainer.changePercent = String.format(Locale.US, "%.2f", metadata.getDouble("pChange"));
                    gainer.previousClose = String.format(Locale.US, "%.2f", metadata.getDouble("previousClose"));
                    // The final quantity is read as a long, so it prints without decimals.
                    gainer.quantity = String.valueOf(metadata.getLong("finalQuantity"));
                    items.add(gainer);

                }
                return items;

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            }
            dismissProgress();
            return preOpens;
        }

        /**
         * Runs on the UI thread; on success it builds a new autocomplete adapter over symbols and
         * a new PreOpenAdapter over the returned list, replacing those of any earlier load.
         */
        @Override
        public void onPostExecute(List<MoverItem> array) {
            super.onPostExecute(array);
            // On null, or once the fragment has left its activity, the list already on screen is
            // left as it was.
            if (array != null && getActivity() != null) {

                symbolAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, symbols);
                searchInput.setAdapter(symbolAdapter);
                stocks.addAll(array);
                // The returned list becomes the adapter's live item list, so later filtering
                // changes it in place.
                stockAdapter = new PreOpenAdapter(getActivity(), R.layout.common_row, array);
                if (stockAdapter != null) {
                    listView.setAdapter(stockAdapter);
                }
                dismissProgress();
                // The listener reaches the fragment through this task's fragment field.
                listView.setOnItemClickListener(new StockSearchItemClickListener(this));

            } else {
                dismissProgress();
            }


        }
    }

    /**
     * items is the same list handed to ArrayAdapter, so the count, getItem and getView all read
     * the filtered rows; allItems is a snapshot taken once at construction and is the source
     * filter rebuilds from.
     */
    public class PreOpenAdapter extends ArrayAdapter implements ListAdapter {
        public List<MoverItem> items;
        public List<MoverItem> allItems;
        public int rowLayout;
        public LayoutInflater inflater;

        public PreOpenAdapter(Context context, int textViewResourceId, List<MoverItem> objects) {
            super(context, textViewResourceId, objects);
            items = objects;
            rowLayout = textViewResourceId;
            inflater = getActivity().getLayoutInflater();
            allItems = new ArrayList<>();
            // A copy rather than the same list: filter clears items, and without this copy the
            // full row set would be lost.
            allItems.addAll(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row gets its texts, colors and arrow set again in every branch, so
            // nothing carries over from its previous position.
            View view = convertView;

            if (view == null) {
                view = inflater.inflate(rowLayout, null);
            }
            TextView symbol = (TextView) view.findViewById(R.id.symbol);
            TextView ltp = (TextView) view.findViewById(R.id.ltp);
            TextView change = (TextView) view.findViewById(R.id.points);
            TextView per = (TextView) view.findViewById(R.id.per);
            TextView pClose = (TextView) view.findViewById(R.id.time_value);
            TextView quantity = (TextView) view.findViewById(R.id.volume);
            TextView separator = (TextView) view.findViewById(R.id.line);
            try {
                symbol.setText(items.get(position).symbol);
                String newString = items.get(position).lastPrice.replace(",", "");
                ltp.setText(newString);
                change.setText(items.get(position).change);
                per.setText(items.get(position).changePercent + " %");
                quantity.setText("Qty: " + items.get(position).quantity);
                pClose.setText("Pclose: " + items.get(position).previousClose);
                String move = items.get(position).change;
                // Compares the formatted text: exactly 0.00 is grey with no arrow, any text
                // containing a minus sign is red with the red arrow, everything else green with
                // the green arrow.
                if (move.equals("0.00")) {
                    separator.setBackgroundColor(Color.parseColor("#717171"));
                    change.setTextColor(Color.parseColor("#717171"));
                    per.setTextColor(Color.parseColor("#717171"));
                    change.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                } else {
                    if (move.contains("-")) {
                        separator.setBackgroundColor(Color.parseColor("#fff7001e"));
                        change.setTextColor(Color.parseColor("#f7001e"));
                        per.setTextColor(Color.parseColor("#f7001e"));
                        change.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    } else {
                        separator.setBackgroundColor(Color.parseColor("#FF00D82B"));
                        change.setTextColor(Color.parseColor("#FF00D82B"));
                        per.setTextColor(Color.parseColor("#FF00D82B"));
                        change.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                // A row that fails to bind, such as one with a null field, is returned partly
                // filled and the loading dialog is closed.
                dismissProgress();
            }
            return view;
        }

        // Refills the shown items with those whose symbol contains the text
        public void filter(String text) {
            // Example: the text nif becomes NIF and keeps rows whose symbol contains it, such as
            // NIFTY; empty text restores all rows, and notifyDataSetChanged redraws the list from
            // the refilled items.
            text = text.toUpperCase(Locale.getDefault());
            try {
                items.clear();
                if (text.length() == 0) {
                    items.addAll(allItems);
                } else {
                    for (MoverItem item : allItems) {
                        if (item.symbol.toUpperCase(Locale.getDefault()).contains(text)) {
                            items.add(item);
                        }
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no dialog was created or it is already closed, so every exit path of the
     * task can call it.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Returns false whenever getActivity() returns null, so callers then skip the request.
     */
    public boolean isNetworkAvailable() {

        // Counts only an active network that reports both available and connected; one still
        // connecting counts as none.
        boolean isConnected = false;
        // Get Connectivity Manager
        if (getActivity() != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Check for network connections
            if (activeNetwork != null)
                if (activeNetwork.isAvailable() && activeNetwork.isConnected())
                    isConnected = true;
        }
        return isConnected;
    }
}
