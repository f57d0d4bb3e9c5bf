package app.ui.pager;

import c.m.b.c0;
import c.m.b.j0;
import c.m.b.m;

import app.indices.ValueMoversFragment;
import app.indices.VolumeMoversFragment;

/**
 * Two pages: value movers at position 0 and volume movers at 1.
 */
public class TwoPagerAdapter extends j0 {

    public int pageCount;

    public TwoPagerAdapter(c0 supportFragmentManager, int totalTabs){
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
               return new ValueMoversFragment();
           case 1:
               return new VolumeMoversFragment();
           }
        return null;
    }
}
