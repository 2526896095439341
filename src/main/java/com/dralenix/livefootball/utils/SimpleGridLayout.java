/*
 * Lays children out as a grid by wrapping each one in a cell. Rows are inner LinearLayouts tagged
 * LINEAR_TAG, each holding mNbColumns equally weighted FrameLayouts tagged FRAME_TAG. Each added
 * child that is not itself a row goes into the first empty cell, scanning rows and then cells in
 * order, and a new row is appended when every cell is full. The column count comes from the
 * nbColumns XML attribute and defaults to 1; with 3 columns, four added views fill the first row
 * and start a second.
 */
package com.dralenix.livefootball.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dralenix.livefootball.R;

public class SimpleGridLayout extends LinearLayout {

    /**
     * Changing this affects only rows created afterwards; rows that already exist keep their cell
     * count.
     */
    private int mNbColumns = 1;
    private static final String FRAME_TAG = "FRAME_TAG";
    private static final String LINEAR_TAG = "LINEAR_TAG";

    public SimpleGridLayout(final Context context) {
        super(context);
    }

    public SimpleGridLayout(final Context context, final AttributeSet attr) {
        super(context, attr);
        getAttributes(context, attr);
    }

    public SimpleGridLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        getAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimpleGridLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getAttributes(context, attrs);
    }

    private void getAttributes(final Context context, final AttributeSet attrs) {
        TypedArray attributesSet = context.obtainStyledAttributes(attrs, R.styleable.SimpleGridLayout);
        // When the attribute is absent, the current value of 1 is kept; the constructor that takes
        // only a Context skips this step.
        mNbColumns = attributesSet.getInt(R.styleable.SimpleGridLayout_nbColumns, mNbColumns);
        attributesSet.recycle();
    }

    public int getNbColumns() {
        return mNbColumns;
    }

    public void setNbColumns(final int nbColumns) {
        mNbColumns = nbColumns;
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        // Rows are recognised by their tag and handed straight to LinearLayout; this is also how
        // the row created below reaches the parent without being wrapped again.
        if (LINEAR_TAG.equals(child.getTag())) {
            super.addView(child, index, params);
            return;
        }

        // Look for the first empty cell among the existing rows
        FrameLayout frameLayout = null;
        // Only direct children tagged as rows are searched, and within them only FRAME_TAG cells.
        // A cell that holds any child counts as full, so a view removed from a cell frees that
        // cell for the next add.
        for (int i = 0; i < getChildCount() && frameLayout == null; i++) {
            View view = getChildAt(i);
            if (LINEAR_TAG.equals(view.getTag())) {
                LinearLayout linearLayout = (LinearLayout) view;
                for (int j = 0; j < linearLayout.getChildCount() && frameLayout == null; j++) {
                    View subView = linearLayout.getChildAt(j);
                    if (FRAME_TAG.equals(subView.getTag())) {
                        frameLayout = (FrameLayout) subView;
                        if (frameLayout.getChildCount() > 0) {
                            frameLayout = null;
                        }
                    }
                }
            }
        }

        // No free cell: add a new row of empty cells and use its first one
        if (frameLayout == null) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            if (getOrientation() == LinearLayout.VERTICAL) {
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // The tag must be set before addView, because that call comes back through this
            // override; an untagged row would be treated as an ordinary child and would start
            // another new row, again and again.
            linearLayout.setTag(LINEAR_TAG);
            addView(linearLayout);

            // With mNbColumns at 0 or below no cell is created and frameLayout stays null, so the
            // child is not added, although an empty row still is.
            for (int i = 0; i < mNbColumns; i++) {
                FrameLayout cell = new FrameLayout(getContext());
                cell.setTag(FRAME_TAG);
                if (getOrientation() == LinearLayout.VERTICAL) {
                    // Zero width with weight 1 gives each cell an equal share of the row's width
                    // in vertical orientation; in horizontal orientation the zero size and the
                    // weight go on the height instead.
                    cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                } else {
                    cell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
                }
                linearLayout.addView(cell);

                if (i == 0) frameLayout = cell;
            }
        }

        // The index and params passed to this method are not used for cell children:
        // FrameLayout.addView(child) applies the child's own params, or the frame's defaults if it
        // has none.
        if (frameLayout != null) frameLayout.addView(child);
    }
}
