package app.stock.core;

import android.widget.RadioGroup;

import com.lorlerel.Rangebreakout.StockSearchDetails;

/**
 * The NSE/BSE toggle of StockSearchDetails: reloads the current symbol's quote on the newly
 * checked exchange, as the refresh button does.
 */
public final class ExchangeToggleListener implements RadioGroup.OnCheckedChangeListener {
    public final StockSearchDetails activity;

    public ExchangeToggleListener(StockSearchDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.getRefrsh(group);
    }
}
