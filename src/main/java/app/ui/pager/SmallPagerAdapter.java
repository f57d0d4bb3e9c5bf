/*
 * Feeds a two-tab pager. getItem creates a new GainersFragment for position 0 and a new
 * LosersFragment for position 1 on each call, and getCount returns the tab count passed to the
 * constructor.
 */
package app.ui.pager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;

import app.indices.GainersFragment;
import app.indices.LosersFragment;

public class SmallPagerAdapter extends FragmentStatePagerAdapter {

    public int pageCount;

    public SmallPagerAdapter(FragmentManager supportFragmentManager, int totalTabs){
        super(supportFragmentManager);
        this.pageCount = totalTabs;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
       // Only positions 0 and 1 produce a fragment; with a pageCount above 2, every later position
       // returns null.
       switch (position){
           case 0 :
               return new GainersFragment();
           case 1:
               return new LosersFragment();
       }
        return null;
    }
}
