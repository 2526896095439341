// Stand-in for the Wearable Support library (com.google.android.support:wearable, not served here):
// the pages of a GridViewPager, one Fragment a page in rows and columns; instantiateItem shows one
// page's fragment in the pager.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

public abstract class FragmentGridPagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentGridPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /**
     * Replaces and commits now; the library adds pages side by side, committing in finishUpdate.
     */
    public Fragment instantiateItem(ViewGroup container, int row, int column) {
        Fragment fragment = getFragment(row, column);
        fragmentManager.beginTransaction().replace(container.getId(), fragment).commitNowAllowingStateLoss();
        return fragment;
    }
}
