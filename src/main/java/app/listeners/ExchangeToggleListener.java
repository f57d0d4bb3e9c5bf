package app.listeners;

import android.widget.RadioGroup;

import com.lorlerel.Rangebreakout.TrendStockDetails;

/**
 * NSE/BSE toggle of TrendStockDetails: a change of exchange does what the refresh handler does
 * (records the exchange and reloads the quote).
 */
public class ExchangeToggleListener implements RadioGroup.OnCheckedChangeListener {

    private final TrendStockDetails activity;

    public ExchangeToggleListener(TrendStockDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.getRefrsh(group);
    }
}
