package app.listeners;

import android.view.View;

import com.lorlerel.Rangebreakout.TrendStockDetails;

/**
 * Search button of TrendStockDetails: the search field holds the page address (onCreate puts the
 * "URL" extra there), so the typed text becomes stockUrl and url, and the quote and technical
 * pages are loaded for it, as onCreate does for the extra.
 */
public class SearchClickListener implements View.OnClickListener {

    private final TrendStockDetails activity;

    public SearchClickListener(TrendStockDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.stockUrl = activity.searchSpinner.getText().toString();
        activity.url = activity.stockUrl;
        activity.new QuoteLoadTask().execute();
        activity.new FullLoadTask().execute();
    }
}
