package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space on every side of each item, so neighbouring cells of a grid are 2 * SPACE_DP
 * apart and the outer ones SPACE_DP from the edge.
 */
public class ItemDecorationSpace extends RecyclerView.ItemDecoration {

    private static final int SPACE_DP = 4;

    private final int mSpace;

    public ItemDecorationSpace(Context context) {
        mSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SPACE_DP, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
