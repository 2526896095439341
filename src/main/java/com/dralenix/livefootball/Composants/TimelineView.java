package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dralenix.livefootball.R;

/**
 * One step of a vertical timeline: a marker in the middle, a line above it (start line) and a line
 * below it (end line). Each part is a Drawable that callers may replace; a null part is not drawn.
 */
public class TimelineView extends View {

    private static final int MARKER_SIZE_DP = 16;
    private static final int LINE_SIZE_DP = 2;

    private Drawable mMarker;
    private Drawable mStartLine;
    private Drawable mEndLine;
    private final int mMarkerSize;
    private final int mLineSize;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mMarkerSize = Math.round(MARKER_SIZE_DP * density);
        mLineSize = Math.max(1, Math.round(LINE_SIZE_DP * density));

        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        ShapeDrawable marker = new ShapeDrawable(new OvalShape());
        marker.getPaint().setColor(color);
        mMarker = marker;
        mStartLine = new ColorDrawable(color);
        mEndLine = new ColorDrawable(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mMarkerSize + getPaddingLeft() + getPaddingRight();
        int height = mMarkerSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int centerX = (left + right) / 2;
        int centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
        int half = Math.min(mMarkerSize, Math.min(right - left, getHeight())) / 2;
        int lineLeft = centerX - mLineSize / 2;

        if (mStartLine != null) {
            mStartLine.setBounds(lineLeft, 0, lineLeft + mLineSize, centerY - half);
            mStartLine.draw(canvas);
        }
        if (mEndLine != null) {
            mEndLine.setBounds(lineLeft, centerY + half, lineLeft + mLineSize, getHeight());
            mEndLine.draw(canvas);
        }
        if (mMarker != null) {
            mMarker.setBounds(centerX - half, centerY - half, centerX + half, centerY + half);
            mMarker.draw(canvas);
        }
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
        invalidate();
    }

    public void setStartLine(Drawable startLine) {
        mStartLine = startLine;
        invalidate();
    }

    public void setEndLine(Drawable endLine) {
        mEndLine = endLine;
        invalidate();
    }
}
