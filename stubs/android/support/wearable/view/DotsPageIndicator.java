// Stand-in for the Wearable Support library (com.google.android.support:wearable, not served here):
// the dots under a GridViewPager, here an empty view that only keeps its pager.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DotsPageIndicator extends View {

    private GridViewPager pager;

    public DotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPager(GridViewPager pager) {
        this.pager = pager;
    }
}
