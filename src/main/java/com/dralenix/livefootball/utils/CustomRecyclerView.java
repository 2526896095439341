/*
 * RecyclerView that calls MainActivity.hideBottomToolbar on scroll events when it was constructed
 * with a MainActivity context. Each constructor registers the same scroll listener through init.
 */
package com.dralenix.livefootball.utils;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import com.dralenix.livefootball.MainActivity;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);

        init(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(final Context context) {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also reports onScrolled with dx and dy of 0 after some layout
                // passes. No direction check is made, so those calls hide the toolbar as well.
                super.onScrolled(recyclerView, dx, dy);

                // Only the constructor's context is checked, so a view built with a wrapped
                // context such as a ContextThemeWrapper fails instanceof and never hides the
                // toolbar.
                if(context != null && context instanceof MainActivity) {
                    ((MainActivity) context).hideBottomToolbar();
                }
            }
        });
    }
}
