package app.ui.pager;

import c.m.b.c0;
import c.m.b.j0;
import c.m.b.m;

import app.indices.GainersFragment;
import app.indices.LosersFragment;

/**
 * Two pages: gainers at position 0 and losers at 1.
 */
public class SmallPagerAdapter extends j0 {

    public int pageCount;

    public SmallPagerAdapter(c0 supportFragmentManager, int totalTabs){
        super(supportFragmentManager);
        this.pageCount = totalTabs;
    }

    @Override
    public int c() {
        return pageCount;
    }

    @Override
    public m f(int position) {
       switch (position){
           case 0 :
               return new GainersFragment();
           case 1:
               return new LosersFragment();
       }
        return null;
    }
}
