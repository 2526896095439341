// Stand-in for the AddApptr AATKit ad SDK (not served here): the view that would hold a banner; stays empty.
package com.taltator.addapptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerPlacementLayout extends FrameLayout {

    public BannerPlacementLayout(Context context) {
        super(context);
    }

    public BannerPlacementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void destroy() {
        removeAllViews();
    }
}
