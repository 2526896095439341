// Stand-in for the Wearable Support library (com.google.android.support:wearable, not served here):
// the watch's root layout, a plain FrameLayout (no inset for round screens).
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BoxInsetLayout extends FrameLayout {

    public BoxInsetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
