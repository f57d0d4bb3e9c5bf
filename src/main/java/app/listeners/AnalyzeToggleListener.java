package app.listeners;

import android.view.View;
import android.widget.RadioGroup;

import com.lorlerel.Rangebreakout.R;
import com.lorlerel.Rangebreakout.TrendStockDetails;

/**
 * Analysis toggle of TrendStockDetails: shows the one list whose radio button is checked
 * (technical summary, moving averages, indicators or pivot points) and hides the other three.
 */
public class AnalyzeToggleListener implements RadioGroup.OnCheckedChangeListener {

    private final TrendStockDetails activity;

    public AnalyzeToggleListener(TrendStockDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.technicalList.setVisibility(checkedId == R.id.analyze_summary ? View.VISIBLE : View.GONE);
        activity.movingAverageList.setVisibility(checkedId == R.id.analyze_moving_averages ? View.VISIBLE : View.GONE);
        activity.momentumList.setVisibility(checkedId == R.id.analyze_indicators ? View.VISIBLE : View.GONE);
        activity.pivotList.setVisibility(checkedId == R.id.analyze_pivots ? View.VISIBLE : View.GONE);
    }
}
