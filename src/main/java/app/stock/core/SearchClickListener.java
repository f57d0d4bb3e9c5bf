package app.stock.core;

import android.view.View;

import com.lorlerel.Rangebreakout.StockSearchDetails;

/**
 * The search button of StockSearchDetails: takes the typed symbol as the screen's scrip and loads
 * its quote on the checked exchange (".NS" for NSE, ".BO" for BSE), the same way a refresh does.
 * An empty field loads nothing.
 */
public final class SearchClickListener implements View.OnClickListener {
    public final StockSearchDetails activity;

    public SearchClickListener(StockSearchDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.scrip = activity.symbolInput.getText().toString();
        activity.getRefrsh(view);
    }
}
