/*
 * Supplies the pages of a swipeable pager of index screens. The pager asks getCount how many pages
 * exist and calls getItem for a position whenever it needs a fresh fragment there, and each call
 * creates a new instance. As a FragmentStatePagerAdapter, it may destroy off-screen fragments
 * while keeping their saved state. pageCount comes from the constructor but stays public, so it
 * can be changed afterwards.
 */
package app.ui.pager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;

import app.indices.AutoIndexFragment;
import app.indices.BankIndexFragment;
import app.indices.IndicesFragment;
import app.indices.IndexFragment;
import app.indices.ItIndicesFragment;
import app.indices.MetalIndicesFragment;
import app.indices.IndicesFragment2;
import app.indices.IndicesFragment3;
import app.indices.IndicesFragment4;
import app.indices.PharmaIndexFragment;
import app.indices.PsuBankIndexFragment;

public class ScreenPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Set by the caller and not checked against the eleven positions getItem handles.
     */
    public int pageCount;

    public ScreenPagerAdapter(FragmentManager supportFragmentManager, int totalTabs) {
        super(supportFragmentManager);
        this.pageCount = totalTabs;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new IndexFragment();
            case 1:
                return new BankIndexFragment();
            case 2:
                return new ItIndicesFragment();
            case 3:
                return new AutoIndexFragment();
            case 4:
                return new PharmaIndexFragment();
            case 5:
                return new IndicesFragment();
            case 6:
                return new IndicesFragment2();
            case 7:
                return new MetalIndicesFragment();
            case 8:
                return new PsuBankIndexFragment();
            case 9:
                return new IndicesFragment3();
            case 10:
                return new IndicesFragment4();
        }
        return null;
    }
}
