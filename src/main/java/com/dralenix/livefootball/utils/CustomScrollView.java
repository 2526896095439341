/*
 * ScrollView that hides MainActivity's bottom toolbar whenever a scroll change is reported,
 * provided it was constructed with a MainActivity context.
 */
package com.dralenix.livefootball.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.dralenix.livefootball.MainActivity;

public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);

        init(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(final Context context) {

        // The listener sits on the ViewTreeObserver, which reports scrolls anywhere in the view
        // tree, so scrolling another view in the same window also triggers it.
        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // A wrapped context fails the instanceof check, and the toolbar is then left
                // alone.
                if(context != null && context instanceof MainActivity) {
                    ((MainActivity) context).hideBottomToolbar();
                }
            }
        });
    }
}
