// Stand-in for the Wearable Support library (com.google.android.support:wearable, not served here):
// a pager of rows and columns that shows one page at a time (no swipe gesture: setCurrentItem moves
// to a page, as a swipe would).
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels);

        void onPageSelected(int row, int column);

        void onPageScrollStateChanged(int state);
    }

    private FragmentGridPagerAdapter adapter;
    private OnPageChangeListener listener;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setAdapter(FragmentGridPagerAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0, 0, false);
    }

    public FragmentGridPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * smoothScroll is ignored and only onPageSelected fires; the library animates the move and
     * also reports onPageScrolled and onPageScrollStateChanged.
     */
    public void setCurrentItem(int row, int column, boolean smoothScroll) {
        if (adapter == null || row >= adapter.getRowCount() || column >= adapter.getColumnCount(row)) {
            return;
        }
        adapter.instantiateItem(this, row, column);
        if (listener != null) {
            listener.onPageSelected(row, column);
        }
    }
}
