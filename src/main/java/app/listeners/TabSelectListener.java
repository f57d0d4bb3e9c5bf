package app.listeners;

import com.google.android.material.tabs.TabLayout;
import com.lorlerel.Rangebreakout.TrendStockDetails;

/**
 * Time-frame tabs of TrendStockDetails: selecting a tab loads the technical page for that tab's
 * time frame (tab positions 0 to 8 match the frames in selectTimeFrame).
 */
public class TabSelectListener implements TabLayout.OnTabSelectedListener {

    private final TrendStockDetails activity;

    public TabSelectListener(TrendStockDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.selectTimeFrame(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
