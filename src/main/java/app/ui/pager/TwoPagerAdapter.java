/*
 * Feeds a two-tab pager. getItem creates a new ValueMoversFragment for position 0 and a new
 * VolumeMoversFragment for position 1 each time it is asked, and getCount reports the tab count
 * given to the constructor.
 */
package app.ui.pager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;

import app.indices.ValueMoversFragment;
import app.indices.VolumeMoversFragment;

public class TwoPagerAdapter extends FragmentStatePagerAdapter {

    public int pageCount;

    public TwoPagerAdapter(FragmentManager supportFragmentManager, int totalTabs){
        super(supportFragmentManager);
        this.pageCount = totalTabs;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
       // Positions other than 0 and 1 fall through to null, so pageCount must not exceed 2 for
       // every page to have a fragment.
       switch (position){
           case 0 :
               return new ValueMoversFragment();
           case 1:
               return new VolumeMoversFragment();
           }
        return null;
    }
}
